/*
 * Shows one tab of a rider's order list, fetching pages of orders from the server's "orders"
 * endpoint by POST and showing them in a RecyclerView. The first fetch waits for the first
 * location callback. After that, onResume, pull to refresh, the Completed tab's spinner and date
 * pickers, and the scroll listener each call fetchData with a page number and a loader mode. These
 * paths share listItems, which the adapter displays, and the paging fields currentPage, totalPages
 * and isLoading, which the scroll listener reads. The tab label passed to newInstance picks the
 * status sent to the server and whether the date filter appears.
 */
package com.melrelio.rider.controllers.main

import android.app.DatePickerDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.adapter.DashboardOrdersAdapter
import com.melrelio.rider.app.AppController
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.LocationUpdates
import com.melrelio.rider.helpers.Order
import com.melrelio.rider.helpers.PaginationScrollListener
import com.melrelio.rider.helpers.SpinAdapter
import com.google.android.gms.maps.model.LatLng
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnLocationChangeListener so the LocationUpdates started in onCreateView can call
 * onLocationInteraction.
 */
class OrdersFragment : Fragment(), LocationUpdates.OnLocationChangeListener {
    private var rootView: View? = null
    private var tabId: String? = null
    var tabTitle: String? = null
    var spinType: Spinner? = null
    private var listener: OnFragmentInteractionListener? = null
    private var pullToRefresh: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    var adapter: DashboardOrdersAdapter? = null
    private var footerProgressBar: ProgressBar? = null
    /**
     * Both are reset to 1 on pull to refresh, and totalPages is overwritten from "total_pages" on
     * each valid response. loadMoreItems asks for a next page only while currentPage is below
     * totalPages: with totalPages 3, scrolling fetches page 2, then page 3, then nothing more.
     */
    var totalPages = 1
    var currentPage = 1
    /**
     * Set true when a request starts and cleared by the response and error listeners. The scroll
     * listener reads it through isLoading(), so it doesn't start another page while one is
     * pending.
     */
    var isLoading = false
    val TAG = "ORDERS_FRAGMENT"
    /**
     * One list object kept for the fragment's life. Each adapter made in setData holds this same
     * list, so fetchData changes it in place and only calls notifyDataSetChanged.
     */
    val listItems = ArrayList<Order>()
    private var tvEmpty: TextView? = null

    private var viewDates: LinearLayout? = null
    /**
     * Used both to write picked dates onto the two buttons and to parse the button text back. The
     * month name follows the default locale, so the text parses back only under that same locale.
     */
    var displayDateFormat: SimpleDateFormat? = null
    /**
     * Shared by both date pickers. Each picker first loads it from its own button's text, or from
     * now, so the dialog opens on that date.
     */
    private var calendar: Calendar? = null
    var btnFromDate: Button? = null
    var btnToDate: Button? = null
    private var errorImage: ImageView? = null

    /**
     * Reads back the tab id and tab label that newInstance stores under "param1" and "param2".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            tabId = arguments!!.getString("param1")
            tabTitle = arguments!!.getString("param2")
        }
    }

    /**
     * Lets onLocationInteraction fetch only once per view. onCreateView resets it, so a recreated
     * view fetches again on the next location callback.
     */
    private var isFirstCall = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_orders, container, false)
        pullToRefresh = rootView!!.findViewById(R.id.pullToRefresh)
        recyclerView = rootView!!.findViewById(R.id.recyclerView)
        footerProgressBar = rootView!!.findViewById(R.id.footerProgressBar)
        tvEmpty = rootView!!.findViewById(R.id.tvEmpty)
        spinType = rootView!!.findViewById(R.id.spinType)

        //For filter
        viewDates = rootView!!.findViewById(R.id.viewDates)
        btnFromDate = rootView!!.findViewById(R.id.btnFromDate)
        btnToDate = rootView!!.findViewById(R.id.btnToDate)
        errorImage = rootView!!.findViewById(R.id.errorImage)


        footerProgressBar!!.visibility = View.GONE
        tvEmpty!!.visibility = View.GONE
        // Starts location updates with this fragment as the listener. The first callback triggers
        // the initial full-screen fetch.
        val location = LocationUpdates()
        location.locationUpdates(requireActivity(), this)
        // Resets paging and rebuilds the adapter before fetching page 1 in mode 1. In that mode
        // only the refresh spinner shows, not the screen loader.
        pullToRefresh!!.setOnRefreshListener {
            currentPage = 1
            totalPages = 1
            setData()
            fetchData(1, 1)
        }

        displayDateFormat = SimpleDateFormat(
            "dd-MMM-yyyy",
            Locale.getDefault()
        )
        calendar = Calendar.getInstance()


        // Both flags are reset because a fragment instance can be given a new view. With
        // isFirstItem false, the spinner's first selection event, fired when its adapter is
        // attached, only arms the flag and triggers no fetch.
        isFirstItem = false
        isFirstCall = false

        btnFromDate!!.setOnClickListener {
            setFromDate()
        }
        btnToDate!!.setOnClickListener {
            setToDate()
        }
        viewDates!!.visibility = View.GONE
        // Requires tabTitle, which newInstance always supplies. A fragment made without arguments
        // throws here.
        if (tabTitle!!.equals("Completed", ignoreCase = true)) {
            spinType!!.visibility = View.VISIBLE
            if (spinType!!.selectedItemPosition == 1) {
                viewDates!!.visibility = View.VISIBLE
            }
        } else {
            spinType!!.visibility = View.GONE
            viewDates!!.visibility = View.GONE
        }


        // Builds the adapter and pagination listener before any fetch can fill listItems.
        setData()

        val list = ArrayList<String>()
        // Position 0 is "Today" and position 1 is "Custom". The selection listener and getParams
        // both treat position 1 as the custom date range.
        for (i in 0..1) {
            var dateTxt = ""
            if (i == 0) {
                dateTxt = "Today"
            } else if (i == 1) {
                dateTxt = "Custom"
            }
            list.add(dateTxt)
        }
        val adapter = SpinAdapter(requireActivity(), R.layout.item_spinner, list)
        spinType!!.adapter = adapter
        //For spinner listener
        spinType!!.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The first selection is the spinner's initial one and is skipped
                    if (isFirstItem) {
                        // Choosing Custom only reveals the date buttons; the fetch waits until
                        // both dates are set in a picker. Choosing Today hides them and, on the
                        // Completed tab, refetches page 1, for which getParams then sends no date
                        // fields.
                        if (position == 1) {
                            viewDates!!.visibility = View.VISIBLE
                        } else {
                            if (tabTitle != null && tabTitle!!.equals("Completed", ignoreCase = true) && spinType!!.selectedItemPosition == 0) {
                                fetchData(1, 0)
                            }
                            viewDates!!.visibility = View.GONE
                        }
                    }
                    isFirstItem = true
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        return rootView
    }

    private var isFirstItem = false

    /**
     * Opens a date picker that starts on the current from date, or on today if the button is
     * empty. If the text fails to parse, calendar keeps its previous value. On a pick, it writes
     * the formatted date onto the button and, once both buttons have text, fetches page 1 with the
     * full-screen loader.
     */
    private fun setFromDate() {
        if (activity == null) {
            return
        }
        try {
            if (btnFromDate!!.text.toString().isEmpty()) {
                calendar!!.time = Date()
            } else {
                val date = displayDateFormat!!.parse(btnFromDate!!.text.toString())
                calendar!!.time = date!!
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val dateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                calendar!!.set(Calendar.YEAR, year)
                calendar!!.set(Calendar.MONTH, month)
                calendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                btnFromDate!!.text = displayDateFormat!!.format(calendar!!.time)
                if (btnFromDate!!.text.toString().isNotEmpty() && btnToDate!!.text.toString()
                        .isNotEmpty()
                ) {
                    fetchData(1, 0)
                }
            }

        val datePickerDialog = DatePickerDialog(
            requireActivity(), dateSetListener,
            calendar!![Calendar.YEAR], calendar!![Calendar.MONTH],
            calendar!![Calendar.DAY_OF_MONTH]
        )


        // The from date can't be later than the to date
        if (btnToDate!!.text.toString().isNotEmpty()) {
            try {
                val startDay = Calendar.getInstance()
                val startDate = displayDateFormat!!.parse(btnToDate!!.text.toString())
                startDay.time = startDate!!
                // The parsed to date is at the start of its day, so this limit still lets the from
                // date equal the to date.
                datePickerDialog.datePicker.maxDate = startDay.time.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        datePickerDialog.show()
    }

    /**
     * Mirrors setFromDate for the end of the range, using the same shared calendar and the same
     * rule that both buttons need text before a fetch.
     */
    private fun setToDate() {
        if (activity == null) {
            return
        }

        try {
            if (btnToDate!!.text.toString().isEmpty()) {
                calendar!!.time = Date()
            } else {
                val date = displayDateFormat!!.parse(btnToDate!!.text.toString())
                calendar!!.time = date!!
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val dateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                calendar?.set(Calendar.YEAR, year)
                calendar?.set(Calendar.MONTH, month)
                calendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                btnToDate?.text = displayDateFormat?.format(calendar!!.time)
                if (btnToDate?.text.toString().isNotEmpty() && btnFromDate!!.text.toString()
                        .isNotEmpty()
                ) {
                    fetchData(1, 0)
                }
            }

        val datePickerDialog = DatePickerDialog(
            requireActivity(), dateSetListener,
            calendar?.get(Calendar.YEAR)!!, calendar?.get(Calendar.MONTH)!!,
            calendar?.get(Calendar.DAY_OF_MONTH)!!
        )


        // The to date can't be earlier than the from date
        if (btnFromDate!!.text.toString().isNotEmpty()) {
            try {
                val startDay = Calendar.getInstance()

                val startDate = displayDateFormat!!.parse(btnFromDate!!.text.toString())
                startDay.time = startDate!!
                // The parsed from date is at the start of its day, so the to date may equal it but
                // can't come before it.
                datePickerDialog.datePicker.minDate = startDay.time.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        datePickerDialog.show()
    }

    /**
     * The latLng argument isn't read here. getParams takes the coordinates from
     * AppController.instance.latLng when building the request.
     */
    override fun onLocationInteraction(latLng: LatLng) {
        if (!isFirstCall) {
            fetchData(1, 0)
            isFirstCall = true
        }
    }

    /**
     * Queues one POST for the given page. On success, modes 0 and 1 replace listItems and mode 2
     * appends to it. Mode 1 shows no loader of its own because the SwipeRefreshLayout is already
     * spinning.
     */
    fun fetchData(requestPage: Int, refreshStatus: Int) {
        // refreshStatus: 0 = full-screen load, 1 = pull to refresh, 2 = load more
        tvEmpty?.visibility = View.GONE
        isLoading = true

        when (refreshStatus) {
            0 -> {
                setScreenLoader(1)
            }
            2 -> {
                footerProgressBar!!.visibility = View.VISIBLE
            }
        }
        var token: String? = null
        // With no logged-in user or token, finishAffinity closes the activity's task and no
        // request is sent. The loader shown above for mode 0 or 2 stays as it is.
        if (AppController.instance?.user != null) token =
            AppController.instance?.user?.access_token
        if (token == null) {
            activity?.finishAffinity()
            return
        }
        // Hides whichever loader this mode showed, and always stops the refresh spinner.
        fun hideLoaders() {
            when (refreshStatus) {
                0 -> {
                    setScreenLoader(0)
                }
                2 -> {
                    footerProgressBar?.visibility = View.GONE
                }
            }
            if (pullToRefresh != null) pullToRefresh?.setRefreshing(false)
        }
        val responseListener = Response.Listener<String> { response ->
            hideLoaders()
            // Loaders are hidden before this check, so a response that arrives after detach still
            // clears them, but the list is left untouched.
            if (activity == null) return@Listener
            try {
                isLoading = false
                val jsonObject = JSONObject(response)
                Log.d(TAG, jsonObject.toString())
                // The clear happens before err_code is checked. So a non-"valid" response in mode
                // 0 or 1 leaves an empty list, and checkEmpty then shows the server's message.
                if (refreshStatus == 0 || refreshStatus == 1) {
                    listItems.clear()
                    currentPage = 1
                }
                if (jsonObject.getString("err_code")
                        .equals("valid", ignoreCase = true)
                ) {
                    val dataJsonObject = jsonObject.getJSONObject("data")
                    val jsonArray = dataJsonObject.getJSONArray("results")
                    totalPages = dataJsonObject.getInt("total_pages")
                    val length = jsonArray.length()
                    // Each result becomes one Order. A missing field throws JSONException, which
                    // the catch below handles, so orders added before that point stay in the list.
                    for (i in 0 until length) {
                        val jsonObj = jsonArray.getJSONObject(i)
                        val item = Order()
                        item.ref_id = jsonObj.getString("ref_id")
                        item.cart_items = jsonObj.getString("cart_items")
                        item.grand_total = jsonObj.getString("grand_total")
                        item.service_date = jsonObj.getString("service_date")
                        item.cart_items_txt = jsonObj.getString("cart_items_txt")
                        item.restaurant_name = jsonObj.getString("restaurant_name")
                        item.distance = jsonObj.getString("distance")
                        item.order_date = jsonObj.getString("order_date")
                        item.order_time = jsonObj.getString("order_time")
                        listItems.add(item)
                    }
                }
                adapter?.notifyDataSetChanged()
                // A response without "message" throws here, which skips checkEmpty, so the
                // empty-state views keep their previous state.
                val message = jsonObject.getString("message")

                checkEmpty(message)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val errorListener = Response.ErrorListener { error ->
            isLoading = false
            hideLoaders()
            if (activity != null) Toast.makeText(
                activity,
                "Exception in OrderFragment : " + error.message,
                Toast.LENGTH_LONG
            ).show()
        }
        // Volley calls getParams to build the form body and getHeaders for the headers when it
        // sends the request.
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST,
            AppController.API_SERVER_URL + "orders",
            responseListener,
            errorListener
        ) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val token: String? = AppController.instance?.user?.access_token
                // The token is read again at send time; fetchData checked that it existed before
                // queuing.
                params["access_token"] = token!!
                params["page"] = requestPage.toString()
                when {
                    tabTitle != null -> {
                        // Maps the tab label in tabTitle to the server's status value. Unknown
                        // labels send an empty type.
                        val type = when {
                            tabTitle.equals("New orders", ignoreCase = true) -> {
                                "Waiting For Delivery Person"
                            }
                            tabTitle.equals("Accepted", ignoreCase = true) -> {
                                "Waiting For Pickup"
                            }
                            tabTitle.equals("Order Ready", ignoreCase = true) -> {
                                "Order Ready"
                            }
                            tabTitle.equals("Out For Delivery", ignoreCase = true) -> {
                                "Out For Delivery"
                            }
                            tabTitle.equals("Completed", ignoreCase = true) -> {
                                "Completed"
                            }
                            else -> {
                                ""
                            }
                        }
                        params["type"] = type
                    }
                }
                params["request_from"] = "mobile"
                // Coordinates are sent only once a location has been stored on AppController.
                if (AppController.instance?.latLng != null) {
                    params["latitude"] =
                        AppController.instance?.latLng?.latitude.toString()
                    params["longitude"] =
                        AppController.instance?.latLng?.longitude.toString()
                }
                // Dates are sent only on the Completed tab with Custom selected. Button text in
                // dd-MMM-yyyy is re-encoded as yyyy-MM-dd with a US locale.
                if (tabTitle!=null && tabTitle.equals("Completed",ignoreCase = true)){
                    if(spinType!!.selectedItemPosition==1){
                        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                        var fromDate = ""
                        var toDate = ""
                        try {
                            if (btnFromDate?.text.toString().isNotEmpty()) {
                                val startDate = displayDateFormat!!.parse(btnFromDate!!.text.toString())
                                fromDate = sdf.format(startDate!!)
                            }
                            if (btnToDate?.text.toString().isNotEmpty()) {
                                val endDate = displayDateFormat!!.parse(btnToDate!!.text.toString())
                                toDate = sdf.format(endDate!!)

                            }
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }


                        // An empty or unparsable button sends an empty string for that field.
                        params["from_date"] = fromDate
                        params["to_date"] = toDate
                    }
                }
                // Logs the parameters with the access token left out.
                Log.d(TAG, (params - "access_token").toString())
                return params
            }

            // The Authorization header is added only when IConstants.JwtKeys.token_key is
            // non-null. Only the header names are logged.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                val jwtToken: String? = IConstants.JwtKeys.token_key
                if (jwtToken != null) {
                    headers["Authorization"] = "Bearer $jwtToken"
                }
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }
        // Responses aren't cached, so every call fetches fresh data.
        stringRequest.setShouldCache(false)
        // A 20-second timeout with zero retries means a POST that times out isn't sent again.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20 * 1000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        AppController.instance?.addToRequestQueue(stringRequest)
    }


    /**
     * Refetches page 1 with the screen loader on every resume once a location is known. Before
     * that, the first location callback does the first fetch.
     */
    override fun onResume() {
        super.onResume()
        if (AppController.instance?.latLng != null) fetchData(
            1,
            0
        )
    }

    /**
     * Swaps the list for the message and error image when there are no orders, and back again when
     * there are. It does nothing if the fragment is detached.
     */
    private fun checkEmpty(message: String) {
        if (activity != null) {
            if (listItems.isEmpty()) {
                recyclerView!!.visibility = View.GONE
                tvEmpty!!.visibility = View.VISIBLE
                errorImage!!.visibility = View.VISIBLE
                tvEmpty!!.text = message
            } else {
                recyclerView!!.visibility = View.VISIBLE
                tvEmpty!!.visibility = View.GONE
                errorImage!!.visibility = View.GONE
            }
        }
    }

    /**
     * Makes a new adapter over the same listItems on each call. Clearing the scroll listeners
     * first keeps repeated calls, such as on refresh, from stacking pagination listeners.
     */
    private fun setData() {
        if (activity == null) {
            return
        }
        val layoutManager: GridLayoutManager =
            GridLayoutManager(requireActivity(), 1, RecyclerView.VERTICAL, false)
        recyclerView!!.setLayoutManager(layoutManager)
        adapter = DashboardOrdersAdapter(listItems, requireActivity())
        recyclerView!!.setAdapter(adapter)
        recyclerView?.clearOnScrollListeners()
        recyclerView?.addOnScrollListener(object :
            PaginationScrollListener(layoutManager) {
            override fun isLoading(): Boolean {
                return this@OrdersFragment.isLoading
            }

            // Requests the next page in mode 2 only while pages remain. isLoading is set here even
            // when no request follows.
            override fun loadMoreItems() {
                Log.d(TAG, "LOAD_MORE")
                isLoading = true
                if (currentPage < totalPages) {
                    currentPage += 1
                    fetchData(currentPage, 2)
                }
            }

            // Always false, so paging is limited only by isLoading and the currentPage check in
            // loadMoreItems.
            override fun isLastPage(): Boolean {
                return false
            }
        })
    }

    /**
     * Finds the progress bar again on each call and passes the status to the host's
     * userInteraction. The host must be a MainActivity, or the cast throws ClassCastException.
     */
    private fun setScreenLoader(status: Int /* 1 shows the loader, 0 hides it */) {
        if (activity == null) {
            return
        }
        val progressBar: ProgressBar = rootView!!.findViewById(R.id.progressBar)
        (requireActivity() as MainActivity).userInteraction(status)
        if (status == 1) {
            progressBar.visibility = View.VISIBLE
            progressBar.animate().alpha(1.0f)
            recyclerView!!.animate().alpha(0.2f)
        } else {
            progressBar.animate().alpha(0.0f)
            progressBar.visibility = View.GONE
            recyclerView!!.animate().alpha(1.0f)
        }
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    /**
     * The listener is kept only if the host implements the interface. Otherwise onButtonPressed
     * does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param tabId The tab's id.
         * @param tabTitle The tab's label, which picks the order status.
         * @return A new instance of fragment OrdersFragment.
         */
        @JvmStatic
        fun newInstance(tabId: String, tabTitle: String): OrdersFragment {
            // The arguments are read back in onCreate. tabTitle must be one of the tab labels
            // matched in getParams.
            val fragment = OrdersFragment()
            val args = Bundle()
            // The key names must match those read in onCreate.
            args.putString("param1", tabId)
            args.putString("param2", tabTitle)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Shows a paginated payout history and the amount available to withdraw, optionally filtered by a
 * date range picked on two buttons. onCreateView binds the views, attaches the list through
 * setData and requests the first page. The date pickers, pull-to-refresh and the scroll listener
 * each call fetchData again. fetchData posts the page number and date bounds to the "payouts"
 * endpoint through Volley, then either rebuilds or extends the shared listItems that the adapter
 * displays. isLoading, currentPage and totalPages are shared between fetchData and the scroll
 * listener, which use them to gate and advance paging.
 */
package com.melrelio.rider.controllers.setting

import android.app.DatePickerDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.PaginationScrollListener
import com.melrelio.rider.helpers.PayoutAdapter
import com.melrelio.rider.helpers.PayoutList
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Bundle keys that newInstance uses to store its two string arguments and that onCreate reads back
 * into param1 and param2.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PayoutsFragment : Fragment() {

    private var rootView: View? = null
    /**
     * The button text is the only stored copy of each chosen date, in displayDateFormat. Empty
     * text means that side of the range has no bound.
     */
    var btnFromDate: Button? = null
    var btnToDate: Button? = null
    private var tvEmpty: TextView? = null
    private var tvEarning: TextView? = null
    private var pullToRefresh: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var footerProgressBar: ProgressBar? = null
    private var btnPayout: Button? = null
    /**
     * Scratch calendar shared by both date pickers. Each picker reloads it from its own button
     * text before opening.
     */
    private var calendar: Calendar? = null
    /**
     * Every date written to or parsed from the buttons goes through this one instance, so display
     * and parsing always use the same locale.
     */
    private var displayDateFormat: SimpleDateFormat? = null

    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null

    var adapter: PayoutAdapter? = null
    /**
     * Set to true when a fetch starts and by loadMoreItems, and cleared when a response or error
     * arrives. The scroll listener reads it so that pages are not requested twice while one is in
     * flight.
     */
    var isLoading = false
    /**
     * Replaced by the server's total_pages on each valid response. loadMoreItems only asks for
     * another page while currentPage is below it.
     */
    var totalPages = 1
    var currentPage = 1



 private   val TAG = "PAYOUT_FRAGMENT"
   /**
    * The adapter holds this same list, so fetchData changes it in place and then only needs to
    * notify the adapter.
    */
   val listItems: ArrayList<PayoutList> = ArrayList()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_payouts, container, false)

        activity?.let {
          it.title="Payout history"
        }
        btnFromDate = rootView!!.findViewById(R.id.btnFromDate)
        btnToDate = rootView!!.findViewById(R.id.btnToDate)
        tvEarning = rootView!!.findViewById(R.id.tvEarning)
        pullToRefresh = rootView!!.findViewById(R.id.pullToRefresh)
        recyclerView = rootView!!.findViewById(R.id.recyclerView)
        footerProgressBar = rootView!!.findViewById(R.id.footerProgressBar)
        tvEmpty = rootView!!.findViewById(R.id.tvEmpty)
        btnPayout = rootView!!.findViewById(R.id.btnPayout)

        // The payout button stays hidden until a response with a valid err_code arrives.
        footerProgressBar!!.visibility = View.GONE
        btnPayout!!.visibility = View.GONE

        tvEmpty!!.visibility = View.GONE

        // Pull-to-refresh resets paging and rebuilds the adapter, then loads page 1 in mode 1.
        // Mode 1 relies on the SwipeRefreshLayout spinner instead of the full-screen loader.
        pullToRefresh!!.setOnRefreshListener {
            currentPage = 1
            totalPages = 1
            setData()
            fetchData(1, 1)
        }

        displayDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        calendar = Calendar.getInstance()

        btnFromDate!!.setOnClickListener { setFromDate() }
        btnToDate!!.setOnClickListener { setToDate() }

        // The currently displayed balance text is handed to the payout form as its second
        // argument.
        btnPayout!!.setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.container, PayoutFormFragment.newInstance("",tvEarning!!.text.toString())).addToBackStack("tag").commit()
        }
        // setData runs before the first fetch, so the adapter is already attached to listItems
        // when the response notifies it.
        setData()
        fetchData(1, 0)

        return rootView
    }

    /**
     * Opens the picker on the current from-date, or on today when none is set. If the text fails
     * to parse, the calendar keeps whatever time it last had.
     */
    private fun setFromDate() {
        if (activity == null) return
        try {
            if (btnFromDate!!.text.toString().isEmpty()) {
                calendar!!.time = Date()
            } else {
                calendar!!.time = displayDateFormat!!.parse(btnFromDate!!.text.toString())
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val date = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar!![Calendar.YEAR] = year
            calendar!![Calendar.MONTH] = month
            calendar!![Calendar.DAY_OF_MONTH] = dayOfMonth
            val dateString = displayDateFormat!!.format(calendar!!.time)
            btnFromDate!!.text = dateString
            // Choosing only one bound does not refetch. The single bound is still sent with the
            // next fetch, such as a refresh or the next page.
            if ((btnFromDate!!.text.toString().length != 0) && (btnToDate!!.text.toString().length != 0)) {
                fetchData(1, 0)
            }
        }
        val dialog = DatePickerDialog(
            requireActivity(),
            date,
            calendar!!.get(Calendar.YEAR),
            calendar!!.get(Calendar.MONTH),
            calendar!!.get(Calendar.DAY_OF_MONTH)
        )
        // The latest pickable day is today, narrowed below to the chosen to-date so the range
        // cannot be inverted.
        dialog.datePicker.maxDate = Date().time
        if (btnToDate!!.text.toString().length != 0) {
            try {
                val maxDate = Calendar.getInstance()
                maxDate.time = displayDateFormat!!.parse(btnToDate!!.text.toString())
                dialog.datePicker.maxDate = maxDate.time.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        dialog.show()
    }

    /**
     * Mirror of setFromDate for the upper bound: it seeds the picker from the to-date text, or
     * from today when the text is empty.
     */
    private fun setToDate() {

        if (activity == null) return

        try {
            if (btnToDate?.text.toString().isEmpty()) {
                calendar?.time = Date()
            } else {
                calendar?.time = displayDateFormat!!.parse(btnToDate!!.text.toString())
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val date = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar!![Calendar.YEAR] = year
            calendar!![Calendar.MONTH] = month
            calendar!![Calendar.DAY_OF_MONTH] = dayOfMonth
            val dateString = displayDateFormat!!.format(calendar!!.time)
            btnToDate!!.text = dateString
            if ((btnToDate!!.text.toString().length != 0) && (btnFromDate!!.text.toString().length != 0)) {
                fetchData(1, 0)
            }
        }
        val dialog = DatePickerDialog(
            requireActivity(),
            date,
            calendar!!.get(Calendar.YEAR),
            calendar!!.get(Calendar.MONTH),
            calendar!!.get(Calendar.DAY_OF_MONTH)
        )
        // To-dates are capped at today and, when a from-date exists, cannot be earlier than it.
        dialog.datePicker.maxDate = Date().time
        if (btnFromDate!!.text.toString().length != 0) {
            try {
                val minDate = Calendar.getInstance()
                minDate.time = displayDateFormat!!.parse(btnFromDate!!.text.toString())
                dialog.datePicker.minDate = minDate.time.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        dialog.show()
    }
    /**
     * Loads one page of payouts. refreshStatus picks the mode: 0 shows the full-screen loader and
     * replaces the list, 1 (pull-to-refresh) replaces the list without a loader, and 2 shows the
     * footer spinner and appends the next page.
     */
    fun fetchData(page: Int, refreshStatus: Int) {

        if (tvEmpty != null) tvEmpty!!.visibility = View.GONE
        // Marked busy before the request is queued, so scrolling during the request cannot start a
        // second page load.
        isLoading = true
        if (refreshStatus == 0) {
            setScreenLoader(1)
        } else if (refreshStatus == 2) {
            footerProgressBar!!.visibility = View.VISIBLE
        }

        // Hides whichever loader this mode showed, and always stops the refresh spinner.
        fun hideLoaders() {
            if (refreshStatus == 0) {
                setScreenLoader(0)
            } else if (refreshStatus == 2) {
                if (footerProgressBar != null) footerProgressBar!!.visibility = View.GONE
            }
            if (pullToRefresh != null) pullToRefresh!!.isRefreshing = false
        }
        val stringRequest: StringRequest = object : StringRequest(Method.POST,
            AppController.API_SERVER_URL + "payouts",
            Response.Listener { response ->
                hideLoaders()
                // The fragment may have been detached while the request was in flight. The loaders
                // are hidden first, and then nothing else touches the UI.
                if (activity == null) return@Listener
                try {
                    isLoading = false
                    val jsonObject = JSONObject(response)
                    Log.d(TAG, jsonObject.toString())
                    // Modes 0 and 1 start the list over, while mode 2 appends. The clear happens
                    // before err_code is checked, so a response that is not valid leaves the list
                    // empty.
                    if (refreshStatus == 0 || refreshStatus == 1) {
                        listItems.clear()
                        currentPage = 1
                    }
                    if (jsonObject.getString("err_code")
                            .equals("valid", ignoreCase = true)
                    ) {
                        val dataObject = jsonObject.getJSONObject("data")
                            val amount = dataObject.getString("available_amount_to_withdraw")
                            btnPayout!!.visibility = View.VISIBLE
                            // A negative balance is redrawn with exactly one leading minus, and
                            // the request button is disabled. For example, "-12.50" keeps "12.50"
                            // after the last "-" and shows "-12.50". An amount that is not a plain
                            // number is shown as it is.
                            if ((amount.toFloatOrNull() ?: 0f)>=0){
                                tvEarning!!.text = amount
                                btnPayout!!.text=getString(R.string.request_amount)
                                btnPayout!!.isEnabled=true
                            }else{
                                tvEarning!!.text = "-"+amount.substringAfterLast("-")
                                btnPayout!!.text=getString(R.string.request_amount)
                                btnPayout!!.isEnabled=false
                            }


                        val results: JSONObject = dataObject.getJSONObject("results")
                        val data = results.getJSONArray("payout_history")
                        // For example, with total_pages 3 and page 1 loaded, scrolling requests
                        // pages 2 and 3 and then stops, because currentPage equals totalPages.
                        totalPages = results.getInt("total_pages")

                        // Every field is read with getString, so a missing key throws. The catch
                        // below then keeps the items added so far but skips the adapter notify and
                        // the empty-state check.
                        for (i in 0 until data.length()) {
                            val jsonObj: JSONObject = data.getJSONObject(i)
                            val item = PayoutList()


                            item.id = jsonObj.getString("id")
                            item.refId = jsonObj.getString("admin_ref_id")
                            item.requestedAmount = jsonObj.getString("requested_amount")
                            item.transaction_status = jsonObj.getString("transaction_status")
                            item.adminComment = jsonObj.getString("admin_comment")
                            item.responseActionDate = jsonObj.getString("response_action_date")



                            listItems.add(item)
                        }
                    }
                    if (adapter != null) adapter!!.notifyDataSetChanged()
                    // Reading "message" can also throw when the key is absent, which skips the
                    // empty-state update. checkEmpty decides only from listItems.
                    checkEmpty(jsonObject.getString("message"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            },
            Response.ErrorListener { error ->
                isLoading = false
                hideLoaders()
                if (activity == null) return@ErrorListener
                Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
            }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val header: MutableMap<String, String> = HashMap()
                header["access_token"] =
                    AppController.instance!!.user!!.access_token!!
                header["page"] = java.lang.String.valueOf(page)
                header["request_from"] = "mobile"
                val simpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd", Locale.US)
                var fromDate = ""
                var toDate = ""

                // The two parses are nested. A bad to-date only blanks to_date, but a bad
                // from-date skips the to-date parse as well, so both fields are sent empty.
                try {
                    if (btnFromDate?.text.toString().length > 0) {
                        val newDate = displayDateFormat!!.parse(btnFromDate!!.text.toString())
                        fromDate = simpleDateFormat.format(newDate)
                    }
                    try {
                        if (btnToDate?.text.toString().length > 0) {
                            val newDate = displayDateFormat!!.parse(btnToDate!!.text.toString())
                            toDate = simpleDateFormat.format(newDate)
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                // An empty string stands for an open bound on that side of the range.
                header["from_date"] = fromDate
                header["to_date"] = toDate
                // The access token is left out of the log
                Log.d(
                    TAG,
                    (header - "access_token").toString()
                )

                return header
            }

            // The Authorization header is added only when a token key is present; otherwise no
            // headers are sent.
            override fun getHeaders(): Map<String, String> {
                val header: MutableMap<String, String> = HashMap()
                if (IConstants.JwtKeys.token_key != null) {
                    header["Authorization"] =
                        "Bearer " + IConstants.JwtKeys.token_key
                }
                // Only the header names are logged, not the bearer token
                Log.d(TAG, "getHeaders: ${header.keys}")
                return header
            }
        }
        // Caching is off and there are no retries with a 20-second timeout, so each call yields
        // exactly one POST and one callback.
        stringRequest.setShouldCache(false)
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // Volley delivers both listeners on the main thread, which is why they can update views
        // directly.
        AppController.instance!!.addToRequestQueue(stringRequest)
    }

    /**
     * Switches between the list and the fixed "No record found" text based only on whether
     * listItems is empty.
     */
    private fun checkEmpty(mes: String) {
        if (activity == null) {
            return
        }
        if (listItems.isEmpty()) {
            recyclerView!!.visibility = View.GONE
            tvEmpty!!.visibility = View.VISIBLE
            tvEmpty!!.text = "No record found"
        } else {
            recyclerView!!.visibility = View.VISIBLE
            tvEmpty!!.visibility = View.GONE
        }
    }

    /**
     * Creates a fresh adapter over the same listItems on every call. Removing the old scroll
     * listeners first stops refreshes from stacking duplicate pagination listeners.
     */
    private fun setData() {
        if (activity == null) return

        // A vertical grid with one span behaves as a single-column list.
        val linearLayoutManager =
            GridLayoutManager(requireActivity(), 1, RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = linearLayoutManager
        adapter = PayoutAdapter(listItems, requireActivity())
        recyclerView!!.adapter = adapter
        recyclerView!!.clearOnScrollListeners()
        recyclerView!!.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {
            // Paging stops only through the currentPage < totalPages check in loadMoreItems.
            override fun isLastPage(): Boolean = false

            override fun isLoading(): Boolean = this@PayoutsFragment.isLoading

            override fun loadMoreItems() {
                Log.d(TAG, "LOAD_MORE")
                // This is set before the page check, so when there are no pages left it stays true
                // until another fetch finishes.
                this@PayoutsFragment.isLoading = true
                if (currentPage < totalPages) {
                    currentPage += 1
                    fetchData(currentPage, 2)
                }
            }
        })
    }
    /**
     * Status 1 shows the progress bar and dims the list and payout button to 20% opacity. Any
     * other value hides the bar and restores full opacity.
     */
    private fun setScreenLoader(status: Int) {
        if (activity == null) {
            return
        }
        val progressBar = rootView!!.findViewById<ProgressBar>(R.id.progressBar)
        if (status == 1) {
            progressBar.visibility = View.VISIBLE
            progressBar.animate().alpha(1f)
            recyclerView!!.animate().alpha(0.2f)
            btnPayout!!.animate().alpha(0.2f)
        } else {
            progressBar.animate().alpha(0f)
            progressBar.visibility = View.GONE
            recyclerView!!.animate().alpha(1f)
            btnPayout!!.animate().alpha(1f)
        }
    }

    /**
     * Forwards the uri to the host activity, but only when the host implements the listener.
     */
    fun onButtonPressed(uri: Uri) {
        if (listener != null) {
            listener!!.onFragmentInteraction(uri)
        }
    }

    /**
     * The listener is taken only when the host context implements the interface. Otherwise it
     * stays null and onButtonPressed does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    /**
     * Clearing the listener on detach stops the fragment from holding on to its former host.
     */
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
        fun onFragmentInteraction(uri: Uri?)
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): PayoutsFragment {
            val fragment = PayoutsFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

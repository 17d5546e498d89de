/*
 * Shows the rider's settlement history as a paged list, fetched by POST from the "settlements"
 * endpoint and optionally filtered by from and to dates chosen in date dialogs. onCreateView binds
 * the views, wires pull-to-refresh, the two date buttons and the payout button, then calls setData
 * to attach an adapter and scroll listener over the shared listItems before fetchData asks for
 * page 1. The response handler clears or extends listItems, shows the withdrawable amount and its
 * sign, and switches the empty view. currentPage, totalPages and isLoading are shared between
 * fetchData and the scroll listener so that later pages are requested one at a time. The date
 * filter lives only in the date buttons' text, which is parsed back with displayDateFormat
 * whenever a dialog opens or a request body is built.
 */
package com.melrelio.rider.controllers.setting

import android.app.DatePickerDialog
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
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.PaginationScrollListener
import com.melrelio.rider.helpers.Payout
import com.melrelio.rider.helpers.SettlementAdapter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SettlementsFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    private var btnPayout: Button? = null
    private var recyclerView: RecyclerView? = null
    private var tvEmpty: TextView? = null
    private var tvEarning: TextView? = null
    private var tvSign: TextView? = null
    private var footerProgressBar: ProgressBar? = null
    /**
     * Paging state: totalPages is replaced by each valid response, and loadMoreItems asks for
     * another page only while currentPage is below it.
     */
    private var totalPages = 1
    private var currentPage=1
    private var rootView:View? = null
    private val TAG = "SETTLEMENTS_FRAGMENT"
    /**
     * The same list object is handed to every adapter built in setData, so fetchData mutates it in
     * place and then calls notifyDataSetChanged.
     */
    val listItems =   ArrayList<Payout>()
    var adapter: SettlementAdapter? = null
    /**
     * Text shown on the date buttons uses this pattern, and the same instance parses it back, so
     * the two must stay in step; month names follow the default locale.
     */
    private var displayDateFormat: SimpleDateFormat? = null
    /**
     * Shared by both date pickers; each opening overwrites it with the current button date or
     * today.
     */
    private var calendar: Calendar? = null
    private var btnFromDate : Button? = null
    private var btnToDate : Button? = null
    private var pullToRefresh: SwipeRefreshLayout? = null

    /**
     * True from the start of a request until its response or error arrives; the pagination
     * listener reads it to avoid overlapping page requests.
     */
    private var isLoading = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_settlements, container, false)
        if(activity!=null) {
            requireActivity().title = "Settlements history"
        }

        btnFromDate= rootView!!.findViewById(R.id.btnFromDate)
        btnToDate= rootView!!.findViewById(R.id.btnToDate)
        tvEarning = rootView!!.findViewById(R.id.tvEarning)

        pullToRefresh = rootView!!.findViewById(R.id.pullToRefresh)
        recyclerView = rootView!!.findViewById(R.id.recyclerView)
        footerProgressBar = rootView!!.findViewById(R.id.footerProgressBar)
        tvEmpty= rootView!!.findViewById(R.id.tvEmpty)
        btnPayout= rootView!!.findViewById(R.id.btnPayout)
        tvSign= rootView!!.findViewById(R.id.tvSign)
        footerProgressBar!!.visibility = View.GONE
        tvEmpty!!.visibility = View.GONE
        // Swipe refresh resets paging, rebuilds the adapter and listener, and reloads page 1 in
        // mode 1 so only the swipe spinner shows; the date filters stay, since they are read from
        // the buttons.
        pullToRefresh!!.setOnRefreshListener{
            currentPage = 1
            totalPages =1
            setData()
            fetchData(1, 1)
        }
        displayDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        calendar = Calendar.getInstance()
        btnFromDate!!.setOnClickListener { setFromDate() }
        btnToDate!!.setOnClickListener { setToDate() }
        // Hands the current sign and amount text to SettlementFromFragment; addToBackStack lets
        // Back return to this list.
        btnPayout!!.setOnClickListener {
            val transaction: FragmentTransaction =
                requireActivity().supportFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.enter,
                    R.anim.exit,
                    R.anim.pop_enter,
                    R.anim.pop_exit
                )
            val sign = tvSign!!.text.toString()
            transaction.replace(
                R.id.container,
                SettlementFromFragment.newInstance(sign, tvEarning!!.text.toString())
            )
            transaction.addToBackStack("tag")
            transaction.commit()
        }
        // The adapter is attached before the first request so the response's notifyDataSetChanged
        // reaches a bound list.
        setData()
        fetchData(1,0)
        return rootView
    }


    /**
     * Seeds the shared calendar from the from-button text, or today when it is blank, and opens a
     * picker; if the text fails to parse, the calendar keeps its previous value.
     */
    private fun setFromDate() {
        if(activity==null){
            return
        }
        try {
            if (btnFromDate!!.text.toString().isEmpty()) {
                calendar!!.time = Date()
            } else {
                calendar!!.time = displayDateFormat!!.parse(btnFromDate!!.text.toString())!!
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // A new from-date reloads page 1 with the full-screen loader, but only once both dates are
        // filled in.
        val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            calendar!!.set(Calendar.YEAR, year)
            calendar!!.set(Calendar.MONTH, monthOfYear)
            calendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            btnFromDate!!.text = displayDateFormat!!.format(calendar!!.time)
            if (!btnFromDate!!.text.toString().isEmpty() && !btnToDate!!.text.toString().isEmpty()) {
                fetchData(1,0)
            }
        }

        val datePickerDialog = DatePickerDialog(
            requireActivity(),
            date,
            calendar!!.get(Calendar.YEAR),
            calendar!!.get(Calendar.MONTH),
            calendar!!.get(Calendar.DAY_OF_MONTH)
        )
        // Today is the default upper bound; a chosen to-date replaces it, and that date is itself
        // never later than today because its own picker is capped the same way.
        datePickerDialog.datePicker.maxDate = Date().time
        // The start date may not be later than the chosen end date
        if (!btnToDate!!.text.toString().isEmpty()) {
            try {
                val maxDay = Calendar.getInstance()
                maxDay.time = displayDateFormat!!.parse(btnToDate!!.text.toString())
                datePickerDialog.datePicker.maxDate = maxDay.time.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        datePickerDialog.show()
    }

    /**
     * Mirror of setFromDate for the to-date: seeds the calendar from the to-button or today and
     * caps the picker at today.
     */
    private fun setToDate() {
        if(activity==null){
            return
        }
        try {
            if (btnToDate!!.text.toString().isEmpty()) {
                calendar!!.time = Date()
            } else {
                calendar!!.time = displayDateFormat!!.parse(btnToDate!!.text.toString())!!
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            calendar!!.set(Calendar.YEAR, year)
            calendar!!.set(Calendar.MONTH, monthOfYear)
            calendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            btnToDate!!.text = displayDateFormat!!.format(calendar!!.time)


            // As with the from-date, a reload only happens when both ends of the range are set.
            if (!btnToDate!!.text.toString().isEmpty() && !btnFromDate!!.text.toString().isEmpty()) {
                fetchData(1,0)
            }

        }

        val datePickerDialog = DatePickerDialog(
            requireActivity(), date,
            calendar!!.get(Calendar.YEAR),
            calendar!!.get(Calendar.MONTH),
            calendar!!.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.datePicker.maxDate = Date().time

        // The end date may not be earlier than the chosen start date
        if (!btnFromDate!!.text.toString().isEmpty()) {
            try {
                val minDay = Calendar.getInstance()
                minDay.time = displayDateFormat!!.parse(btnFromDate!!.text.toString())!!
                datePickerDialog.datePicker.minDate = minDay.time.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        datePickerDialog.show()
    }


    // refreshStatus: 0 = full-screen loader, 1 = pull-to-refresh, 2 = loading the next page
    private fun fetchData( page: Int,refreshStatus: Int) {
        // Marks a request in flight and shows a loader for the given mode, then queues a POST
        // whose handlers undo the loader and fill or report on listItems.
        tvEmpty!!.visibility = View.GONE
        isLoading = true
        // Mode 0 shows the full-screen loader via setScreenLoader(1); mode 2 shows the footer bar;
        // mode 1 adds nothing, since the swipe layout already shows its own spinner.
        if (refreshStatus==0) {
            setScreenLoader(1)
        } else if ( refreshStatus == 2) {
            footerProgressBar!!.visibility = View.VISIBLE
        }

        // Undoes whichever loader this call showed; the swipe spinner is stopped in every mode.
        fun hideLoaders() {
            if (refreshStatus==0) {
                setScreenLoader(0)
            } else if ( refreshStatus == 2) {
                footerProgressBar?.visibility = View.GONE
            }

            pullToRefresh?.isRefreshing = false
        }
        val listener: Response.Listener<String> = Response.Listener { response ->
            hideLoaders()
            if(activity!=null) {
                try {
                    // Once a response arrives, this lets the scroll listener ask for the next page
                    // again.
                    isLoading = false

                    val jsonObject = JSONObject(response)
                    Log.d(TAG, jsonObject.toString())
                    // Full and pull-to-refresh loads replace the list and reset the page; mode 2
                    // appends the next page to what is already shown.
                    if (refreshStatus==0 || refreshStatus==1) {
                        listItems.clear()
                      currentPage = 1
                    }
                    // Only a case-insensitive "valid" err_code updates the amount and rows;
                    // otherwise the list keeps whatever the clear above left, and the empty check
                    // still runs.
                    if (jsonObject.getString("err_code").equals("valid", ignoreCase = true)) {
                        val data = jsonObject.getJSONObject("data")
                        val amount =   data.getString("available_amount_to_withdraw")
                        // Zero counts as non-negative, so a zero balance is shown with an empty
                        // sign.
                        // An amount that is not a plain number is shown as it is.
                        if((amount.toFloatOrNull() ?: 0f)>=0f){
                            tvSign!!.text= ""
                            tvEarning!!.text= amount
                            btnPayout!!.text= getString(R.string.request_amount)
                        }
                        else{
                            // A negative amount is split so the sign shows in its own view:
                            // "-12.50" becomes sign "-" and earning "12.50".
                            tvSign!!.text= "-"
                            tvEarning!!.text= amount.substringAfterLast("-")
                            btnPayout!!.text= getString(R.string.request_amount)
                        }


                        val results = data.getJSONObject("results")
                        val payoutArray = results.getJSONArray("payout_history")
                        // Each valid response overwrites totalPages, so a filter change that
                        // yields fewer pages shrinks the bound at once.
                        totalPages = results.getInt("total_pages")
                        // Every field is read with getString, so a missing key throws
                        // JSONException; rows already added stay, but the notify and empty check
                        // below are skipped for that response.
                        for (i in 0 until payoutArray.length()) {
                            val jsonResultObject = payoutArray.getJSONObject(i)

                            val payout = Payout()
                            payout.id = jsonResultObject.getString("id")
                            payout.refId = jsonResultObject.getString("payout_ref_id")
                            payout.requestedAmount = jsonResultObject.getString("requested_amount")
                            payout.requestStatus = jsonResultObject.getString("request_status")
                            payout.deliveryPersonComment = jsonResultObject.getString("delivery_person_comment")
                            payout.adminComment = jsonResultObject.getString("admin_comment")
                            payout.responseActionDate = jsonResultObject.getString("response_action_date")
                            payout.requestedTime = jsonResultObject.getString("requested_time")

                            listItems.add(payout)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                    val message = jsonObject.getString("message")
                    checkEmpty(message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        // A network error clears the loading flag and loaders and leaves listItems untouched, so
        // the rows already shown remain.
        val errorListener: Response.ErrorListener = Response.ErrorListener { error ->
            isLoading = false
            hideLoaders()
            if(activity!=null) {
                Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
            }
        }

        // Volley calls getParams when it encodes the body, so the date buttons are read at send
        // time, not when fetchData was called.
        val strReq: StringRequest = object : StringRequest(
            Request.Method.POST, AppController.API_SERVER_URL + "settlements", listener, errorListener
        ) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> =
                    HashMap()
                params["access_token"] =  AppController.instance!!.user!!.access_token!!
                params["page"] = page.toString()

                // Display dates are converted to yyyy-MM-dd in the US locale for the server; a
                // blank button sends an empty string.
                val sdFormatter =
                    SimpleDateFormat("yyyy-MM-dd", Locale.US)
                var mainFD = ""
                var mainTD = ""
                // If the from-date fails to parse, both values stay empty; if only the to-date
                // fails, the from-date is still sent.
                try {
                    mainFD = if (btnFromDate!!.text.toString().isEmpty()){
                        ""
                    } else {
                        sdFormatter.format(displayDateFormat!!.parse(btnFromDate!!.text.toString()))
                    }
                    mainTD = if (btnToDate!!.text.toString().isEmpty()){
                        ""
                    } else {
                        sdFormatter.format(displayDateFormat!!.parse(btnToDate!!.text.toString()))
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }


                params["from_date"] = mainFD
                params["to_date"] =mainTD
                // The access token is filtered out before the params are logged.
                Log.d(TAG, params.filterKeys { it != "access_token" }.toString())
                return params
            }
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                // The Authorization header is added only when the token key is non-null; otherwise
                // the request goes out with no extra headers.
                val tokenKey = IConstants.JwtKeys.token_key
                if (tokenKey != null) {
                    headers["Authorization"] = "Bearer $tokenKey"
                }
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }

        // No caching, a 20-second timeout and zero retries, so a timed-out POST is not sent again.
        strReq.setShouldCache(false)
        strReq.retryPolicy = DefaultRetryPolicy(
            20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        AppController.instance!!.addToRequestQueue(strReq)

    }

    /**
     * Builds a fresh single-column adapter over the shared listItems and replaces any earlier
     * scroll listeners, so only one pagination listener is active after each refresh.
     */
    private fun setData() {
        if(activity!=null) {
            val gridLayoutManager = GridLayoutManager(requireActivity(), 1, GridLayoutManager.VERTICAL, false)
            recyclerView!!.layoutManager = gridLayoutManager
            adapter = SettlementAdapter(listItems, requireActivity())
            recyclerView!!.adapter = adapter
            recyclerView?.clearOnScrollListeners()
            recyclerView?.addOnScrollListener(object :
                PaginationScrollListener(gridLayoutManager) {
                override fun isLoading(): Boolean {
                    return isLoading
                }
                override fun loadMoreItems() {
                    Log.d(TAG, "LOAD_MORE")
                    isLoading = true
                    // With totalPages 3 and currentPage 1, scrolling fetches page 2 and then page
                    // 3; after that the condition fails and no request is made.
                    if (currentPage < totalPages) {
                        currentPage += 1
                        fetchData(currentPage, 2)
                    }
                }

                // The page bound is checked in loadMoreItems instead, against totalPages from the
                // last response.
                override fun isLastPage(): Boolean {
                    return false
                }
            })
        }
    }


    /**
     * An empty list hides the payout button and shows "No record found"; otherwise the button and
     * list are shown, so the button appears only when history rows exist.
     */
    private fun checkEmpty(message: String) {
        if(activity!=null) {
            if (listItems.isEmpty()) {
                btnPayout!!.visibility = View.GONE
                tvEmpty!!.visibility = View.VISIBLE
                tvEmpty!!.text = "No record found"
            } else {
                btnPayout!!.visibility = View.VISIBLE
                recyclerView!!.visibility = View.VISIBLE
                tvEmpty!!.visibility = View.GONE
            }
        }
    }

    /**
     * Option 1 shows the progress bar and dims the list and payout button to 0.2 alpha; any other
     * value restores full alpha and hides the bar. The option is passed on to the host's
     * userInteraction in both cases.
     */
    private fun setScreenLoader(option: Int) {
        if(activity==null){
            return
        }
        val progressBar = rootView!!.findViewById<ProgressBar>(R.id.progressBar)

        (requireActivity() as PlainActivity).userInteraction(option)
        if (option == 1) {
            progressBar.visibility = View.VISIBLE

            progressBar.animate().alpha(1.0f)
            recyclerView!!.animate().alpha(0.2f)
            btnPayout!!.animate().alpha(0.2f)

        } else {
            progressBar.animate().alpha(0.0f)
            progressBar.visibility = View.GONE

            recyclerView!!.animate().alpha(1.0f)
            btnPayout!!.animate().alpha(1.0f)
        }
    }

    companion object {
        /**
         * Creates a new instance of this fragment with the given parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of SettlementsFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SettlementsFragment().apply {
                // The two values travel in the arguments Bundle, so onCreate reads them back again
                // when the fragment is recreated.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}

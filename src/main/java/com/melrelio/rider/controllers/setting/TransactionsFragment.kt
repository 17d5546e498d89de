/*
 * Shows a paged transaction history from the server. It supports pull-to-refresh, a date range
 * picked with two buttons, a text query, and paging driven by a TransactionsScrollListener that
 * receives this fragment. Every load goes through fetchData(page, refreshStatus, query), which
 * builds a TransactionsRequest with this fragment. The mode decides which loader is shown and
 * whether listItems is cleared before the page's rows are appended. listItems is the one list the
 * TransactionAdapter reads, so each update mutates it and then calls notifyDataSetChanged. The
 * chosen range lives only in the date buttons' text, and the paging fields are internal so other
 * classes in the module can reach them.
 */
package com.melrelio.rider.controllers.setting

import android.app.DatePickerDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.helpers.Transaction
import com.melrelio.rider.helpers.TransactionAdapter
import com.google.android.material.textfield.TextInputEditText

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class TransactionsFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Host callback, set in onAttach only when the context implements the interface, and cleared
     * in onDetach.
     */
    private var listener: OnFragmentInteractionListener? = null
    private var pullToRefresh: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var rootView: View? = null
    private var tvEmpty:TextView?= null
    var adapter: TransactionAdapter? = null

    /**
     * Replaced from total_pages on each valid response, and reset to 1 by pull-to-refresh.
     */
    internal var totalPages = 1
    /**
     * Reset to 1 by pull-to-refresh and by any response to a mode 0 or mode 1 load.
     */
    internal var currentPage = 1
    /**
     * Set true when fetchData starts. The error handler clears it, and so does the success handler
     * once the body parses as JSON.
     */
    internal var isLoading = false
    val TAG = "TRANSACTION_FRAGMENT"
    var etQuery: TextInputEditText? = null
    /**
     * Backing list shared with the adapter. It is mutated in place and never reassigned.
     */
    val listItems = ArrayList<Transaction>()

    private var calendar: Calendar? = null
    private var footerProgressBar: ProgressBar? = null
    internal var btnFromDate: Button? = null
    internal var btnToDate: Button? = null
    /**
     * Created in onCreateView. The pickers format button text and parse it back with this pattern.
     */
    internal var displayDateFormat: SimpleDateFormat? = null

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
        this.rootView = inflater.inflate(R.layout.fragment_transactions, container, false)
        activity?.let {
            requireActivity().setTitle("Transaction history")
        }
        btnFromDate = rootView!!.findViewById(R.id.btnFromDate)
        btnToDate = rootView!!.findViewById(R.id.btnToDate)
        etQuery = rootView!!.findViewById(R.id.etQuery)
        pullToRefresh = rootView!!.findViewById(R.id.pullToRefresh)
        recyclerView = rootView!!.findViewById(R.id.recyclerView)
        footerProgressBar = rootView!!.findViewById(R.id.footerProgressBar)
        tvEmpty = rootView!!.findViewById(R.id.tvEmpty)
        // The footer loader and the empty message stay hidden until a load needs them.
        footerProgressBar!!.visibility = View.GONE
        tvEmpty!!.visibility = View.GONE
        pullToRefresh!!.setOnRefreshListener {
            // A refresh resets paging and rebuilds the adapter through setData. It then fetches
            // page 1 in mode 1, which shows only the swipe spinner.
            currentPage = 1; totalPages = 1
            setData()
            fetchData(1, 1, null)
        }
        displayDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        calendar = Calendar.getInstance()

        btnFromDate!!.setOnClickListener { setFromDate() }
        btnToDate!!.setOnClickListener { setToDate() }
        etQuery?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.d(TAG, s.toString())
                // A search starts only once the text is longer than 7 characters. Typing the 8th
                // character sends a page 1 request with the query, and each later keystroke sends
                // another.
                if (s.isNotEmpty() && s.length > 7) {
                    fetchData(1, 0, etQuery!!.text.toString())
                }
            }
        })
        // The adapter must exist before the first response, because the success handler notifies
        // it.
        setData()
        fetchData(1, 0, null) //Load

        return this.rootView
    }

    private fun setFromDate() {
        if (activity == null) return
        try {
            if (btnFromDate!!.text.toString().isEmpty()) {
                calendar!!.time = Date()
            } else {
                // When the text fails to parse, the calendar keeps its last value and the dialog
                // opens there.
                calendar!!.time = displayDateFormat!!.parse(btnFromDate!!.text.toString())!!
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar!![Calendar.YEAR] = year
            calendar!![Calendar.MONTH] = month
            calendar!![Calendar.DAY_OF_MONTH] = dayOfMonth
            btnFromDate!!.setText(displayDateFormat!!.format(calendar!!.time))
            // The list reloads in mode 0, with no query, only when both ends of the range are set.
            if (btnFromDate!!.text.toString().isNotEmpty() && btnToDate!!.text.toString().isNotEmpty()) {
                fetchData(1, 0, null)
            }
        }

        val datePickerDialog = DatePickerDialog(
            requireActivity(),
            dateSetListener,
            calendar!![Calendar.YEAR],
            calendar!![Calendar.MONTH],
            calendar!![Calendar.DAY_OF_MONTH]
        )
        // The from-date may not be later than today. When a to-date is set, the assignment below
        // tightens this to that date.
        datePickerDialog.datePicker.maxDate = Date().time

        if (btnToDate!!.text.toString().isNotEmpty()) {
            try {
                val maxDay = Calendar.getInstance()
                maxDay.time = displayDateFormat!!.parse(btnToDate!!.text.toString())!!
                datePickerDialog.datePicker.maxDate = maxDay.time.time

            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }


        datePickerDialog.show()
    }

    private fun setToDate() {
        if (activity == null) return

        try {
            if (btnToDate!!.text.toString().isEmpty()) {
                calendar!!.time = Date()
            } else {
                calendar!!.time = displayDateFormat!!.parse(btnToDate!!.text.toString())!!
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar?.set(Calendar.YEAR, year)
            calendar?.set(Calendar.MONTH, month)
            calendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            btnToDate?.setText(displayDateFormat!!.format(calendar!!.time))
            // Same rule as for the from-date: the list reloads only once both buttons hold a date.
            if (btnToDate?.text.toString().isNotEmpty() && btnFromDate!!.text.toString().length > 0) {
                fetchData(1, 0, null)
            }
        }

        val datePickerDialog = DatePickerDialog(
            requireActivity(),
            dateSetListener,
            calendar!![Calendar.YEAR],
            calendar!![Calendar.MONTH],
            calendar!![Calendar.DAY_OF_MONTH]
        )
        datePickerDialog.datePicker.maxDate = Date().time

        if (btnFromDate?.text.toString().isNotEmpty()) {
            try {
                val minDay = Calendar.getInstance()
                minDay.time = displayDateFormat!!.parse(btnFromDate!!.text.toString())!!
                // The from-date becomes the earliest selectable day, which keeps the range
                // ordered.
                datePickerDialog.datePicker.minDate = minDay.time.time

            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        datePickerDialog.show()
    }

    /**
     * @param refreshStatus 0 = normal; 1 = pull to refresh; 2 = on scroll
     */
    internal fun fetchData(page: Int, refreshStatus: Int, query: String?) {
        // The empty message is hidden while loading, and checkEmpty decides again after the
        // response.
        tvEmpty?.visibility = View.GONE
        isLoading = true
        // Mode 0 shows the full-screen loader, mode 1 relies on the swipe spinner, and mode 2
        // shows the footer bar. Any other value shows nothing.
        when (refreshStatus) {
            0 -> setScreenLoader(1)
            1 -> {}
            2 -> footerProgressBar!!.visibility = View.VISIBLE
        }
        // Hides whichever loader this mode showed, and always stops the refresh spinner.
        fun hideLoaders() {
            when (refreshStatus) {
                0 -> setScreenLoader(0)
                1 -> {}
                2 -> footerProgressBar?.visibility = View.GONE
            }
            pullToRefresh?.isRefreshing = false
        }
        val listener = Response.Listener<String> { response ->
            hideLoaders()
            // The loaders are hidden before this check, so they come down even if the fragment has
            // detached.
            if (activity == null) return@Listener
            try {
                val obj = JSONObject(response)
                Log.d(TAG, obj.toString())
                isLoading = false
                // Modes 0 and 1 replace the list. Mode 2 appends, so scroll loads add the next
                // page to what is already shown.
                if(refreshStatus==0 || refreshStatus==1){
                    listItems.clear()
                    currentPage = 1
                }

                // err_code is compared with "valid" ignoring case. On any other value, a mode 0 or
                // 1 load leaves the list empty and a mode 2 load leaves it unchanged.
                if (obj.getString("err_code").equals("valid", ignoreCase = true)) {
                    val objData = obj.getJSONObject("data")
                    val jsonArray = objData.getJSONArray("results")

                    totalPages = objData.getInt("total_pages")
                    val length = jsonArray.length()
                    // Each field is read with getString, so a missing key throws. The catch below
                    // then keeps the rows added so far but skips notifying the adapter and
                    // checkEmpty.
                    for (i in 0 until length) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val walletTrx = Transaction()
                        walletTrx.id = jsonObject.getString("id")
                        walletTrx.refId = jsonObject.getString("ref_id")
                        walletTrx.amount = jsonObject.getString("amount")
                        walletTrx.remark = jsonObject.getString("remark")
                        walletTrx.type = jsonObject.getString("type")
                        walletTrx.createdDateTime = jsonObject.getString("created_date_time")
                        walletTrx.closingBalance = jsonObject.getString("closing_balance")
                        walletTrx.restaurantName =jsonObject.getString("restaurant_name")
                        listItems.add(walletTrx)
                    }
                }
                adapter?.notifyDataSetChanged()
                val message = obj.getString("message")
                // The server's message becomes the empty-state text when no rows are shown.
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
                error.message,
                Toast.LENGTH_LONG
            ).show()
        }


        // The request gets the page, this fragment and the query. A null query means no text
        // search.
        val request = TransactionsRequest(page, this, query, listener, errorListener)
        request.setShouldCache(false)
        // No caching, a 20 second timeout, and zero retries.
        request.retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        AppController.instance!!.addToRequestQueue(request)
    }

    /**
     * Toggles between the list and the empty text based on listItems after each successful parse.
     */
    private fun checkEmpty(message: String) {
        if (activity == null) return
        if (listItems.isEmpty()) {
            recyclerView!!.setVisibility(View.GONE)
            tvEmpty!!.setVisibility(View.VISIBLE)
            tvEmpty!!.setText(message)
        } else {
            recyclerView!!.setVisibility(View.VISIBLE)
            tvEmpty!!.setVisibility(View.GONE)
        }
    }

    private fun setData() {
        if (activity == null) return
        // Builds a single-column vertical grid with a new adapter over listItems, and attaches a
        // scroll listener that gets this fragment and the layout manager.
        val gridLayoutManager = GridLayoutManager(requireActivity(), 1, RecyclerView.VERTICAL, false)
        recyclerView!!.setLayoutManager(gridLayoutManager)
        adapter = TransactionAdapter(listItems, requireActivity())
        recyclerView!!.setAdapter(adapter)
        recyclerView?.addOnScrollListener(TransactionsScrollListener(gridLayoutManager, false, this))
    }

    private fun setScreenLoader(status: Int) {
        if (activity == null) return
        // The progress bar is looked up on each call, not cached like the other views.
        val pb = rootView!!.findViewById<View>(R.id.progressBar) as ProgressBar
        (requireActivity() as PlainActivity).userInteraction(status)
        if (status == 1) {
            pb.visibility = View.VISIBLE
            pb.animate().alpha(1f)
            // While loading, the list is dimmed to 0.2 alpha, and it returns to full alpha when
            // loading ends.
            recyclerView!!.animate().alpha(0.2f)
        } else {
            pb.animate().alpha(0f)
            pb.visibility = View.GONE
            recyclerView!!.animate().alpha(1f)
        }
    }


    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * The call is forwarded only when a host registered itself in onAttach.
     */
    fun onButtonPressed(uri: Uri) {
        if (listener != null) {
            listener!!.onFragmentInteraction(uri)
        }
    }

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

    companion object {
        /**
         * Stores both strings in the arguments bundle, so they survive recreation and are read in
         * onCreate.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            TransactionsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }


}

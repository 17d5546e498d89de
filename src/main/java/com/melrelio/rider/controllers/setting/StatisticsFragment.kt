/*
 * Shows server statistics in a list, optionally narrowed to a date range picked with two buttons.
 * onViewCreated wires the buttons and makes a first request with no dates. Each date picker writes
 * the chosen day into its button's text, and that text is the only record of the range. getParams
 * reads both texts when Volley builds the request body and turns them into server-format dates.
 * The Gson-parsed response replaces the list with a new StatsAdapter. Both pickers share one
 * Calendar as a scratch value and reset it before each dialog opens.
 */
package com.melrelio.rider.controllers.setting

import android.app.DatePickerDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.adapter.StatsAdapter
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.databinding.FragmentStatisticsBinding
import com.melrelio.rider.helpers.APIResponse
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.Stats
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class StatisticsFragment : Fragment() {

    private lateinit var binder: FragmentStatisticsBinding
    /**
     * Tag for the debug logs of request parameters and header names.
     */
    private var TAG = "STATS"
    /**
     * Button text is written and parsed back with this one pattern, so the shown text is also the
     * stored date.
     */
    private val displayDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
    /**
     * Scratch calendar shared by both pickers. Each picker seeds it from its button before
     * showing, and the listener overwrites year, month and day.
     */
    private val calendar = Calendar.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binder = FragmentStatisticsBinding.inflate(layoutInflater, container, false)
        return binder.root
    }

    override fun onViewCreated(v: View, savedState: Bundle?) {
        super.onViewCreated(v, savedState)
        if (activity != null) requireActivity().setTitle("My statistics")
        binder.btnFromDate.setOnClickListener { setFromDate() }
        binder.btnToDate.setOnClickListener { setToDate() }
        // First load: both buttons are still empty, so from_date and to_date go out as empty
        // strings.
        fetchData()
    }

    private fun setFromDate() {
        if (activity == null) return
        // Reload once both dates are chosen
        val listener = DatePickerDialog.OnDateSetListener { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
            calendar[Calendar.YEAR] = year
            // DatePicker reports a zero-based month, the same as Calendar.MONTH, so it is stored
            // unchanged.
            calendar[Calendar.MONTH] = month
            calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            val date = displayDateFormat.format(calendar.time)
            binder.btnFromDate.setText(date)
            if (binder.btnFromDate.text.toString().isNotEmpty()) {
                // A reload happens only when the to-date is also set. Picking just one end leaves
                // the list as it is.
                if (binder.btnToDate.text.toString().isNotEmpty()) fetchData()
            }
        }
        try {
            // The dialog opens on today when no from-date exists yet, or else on the date already
            // shown.
            if (binder.btnFromDate.text.toString().isEmpty()) {
                calendar.time = Date()
            } else {
                calendar.time = displayDateFormat.parse(binder.btnFromDate.text.toString())!!
            }
        } catch (e: ParseException) {
            // If parsing fails, the calendar keeps whatever value it last held.
            e.printStackTrace()
        }
        val dialog = DatePickerDialog(
            requireActivity(), listener,
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        // The from-date may not be later than today. When a to-date exists, the assignment below
        // replaces this so the from-date may not pass it either.
        dialog.datePicker.maxDate = Date().time
        if (binder.btnToDate.text.toString().isNotEmpty()) {
            try {
                val maxDay = Calendar.getInstance()
                maxDay.time = displayDateFormat.parse(binder.btnToDate.text.toString())!!
                dialog.datePicker.maxDate = maxDay.time.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        dialog.show()
    }

    private fun setToDate() {
        if (activity == null) return
        // Reload once both dates are chosen
        val listener = DatePickerDialog.OnDateSetListener { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = month
            calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            val date = displayDateFormat.format(calendar.time)
            binder.btnToDate.setText(date)
            if (binder.btnToDate.text.toString().isNotEmpty()) {
                if (binder.btnFromDate.text.toString().isNotEmpty()) fetchData()
            }
        }
        try {
            if (binder.btnToDate.text.toString().isEmpty()) {
                calendar.time = Date()
            } else {
                calendar.time = displayDateFormat.parse(binder.btnToDate.text.toString())!!
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val dialog = DatePickerDialog(
            requireActivity(), listener,
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        // The to-date may not be later than today. The from-date, when set, becomes the lower
        // bound, which keeps the range ordered.
        dialog.datePicker.maxDate = Date().time
        if (binder.btnFromDate.text.toString().isNotEmpty()) {
            try {
                val minDay = Calendar.getInstance()
                minDay.time = displayDateFormat.parse(binder.btnFromDate.text.toString())!!
                dialog.datePicker.minDate = minDay.time.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        dialog.show()
    }

    private fun fetchData() {
        // Shown on start and hidden by either listener.
        setScreenLoader(1)
        val listener = Response.Listener { s: String ->
            setScreenLoader(0)
            // A response can arrive after the fragment has detached, and requireActivity would
            // then throw, so the handler stops here.
            if (activity == null) return@Listener
            // The TypeToken keeps the generic type, so Gson builds Stats objects inside the list
            // instead of plain maps.
            val typeToken: Type = object : TypeToken<APIResponse<ArrayList<Stats?>?>?>() {}.type
            val response: APIResponse<ArrayList<Stats>> = Gson().fromJson(s, typeToken)
            val manager = GridLayoutManager(requireActivity(), 1, GridLayoutManager.VERTICAL, false)
            binder.recyclerView.layoutManager = manager
            // A new layout manager and adapter are set on each response, which replaces the
            // earlier list completely.
            val adapter = StatsAdapter(requireActivity(), response.data!!)
            binder.recyclerView.adapter = adapter
        }
        val errorListener = Response.ErrorListener { error: VolleyError ->
            setScreenLoader(0)
            if (activity == null) return@ErrorListener
            Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
        }
        val request: StringRequest =
        object : StringRequest(Method.POST, AppController.API_SERVER_URL + "stats", listener, errorListener) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val parameters = HashMap<String, String>()
                val controller = AppController.instance!!
                parameters["access_token"] = controller.user!!.access_token!!
                parameters["request_from"] = "mobile"
                // Locale.US keeps the yyyy-MM-dd output in ASCII digits whatever the device locale
                // is.
                val serverDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                var toDate = ""
                var fromDate = ""
                try {
                    if (binder.btnFromDate.text.toString().isNotEmpty()) {
                        // An empty button leaves its value as an empty string. A parse failure
                        // stops the conversion at that point.
                        fromDate = serverDateFormat.format(displayDateFormat.parse(binder.btnFromDate.text.toString())!!)
                    }
                    if (binder.btnToDate.text.toString().isNotEmpty()) {
                        toDate = serverDateFormat.format(displayDateFormat.parse(binder.btnToDate.text.toString())!!)
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                parameters["from_date"] = fromDate
                parameters["to_date"] = toDate
                // Logs every parameter except the token.
                Log.d(TAG, (parameters - "access_token").toString())
                return parameters
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                val token = IConstants.JwtKeys.token_key
                // The Authorization header is added only when a token key exists. Otherwise no
                // header is sent.
                if (token != null) {
                    headers["Authorization"] = "Bearer $token"
                }
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }
        // No caching, a 20 second timeout, and zero retries, so a timed-out POST is not sent
        // again.
        request.setShouldCache(false)
        request.retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        AppController.instance!!.addToRequestQueue(request)
    }

    /**
     * A status of 1 shows the loader and any other value hides it. The status is also passed to
     * the host's userInteraction, and the cast requires the host to be a PlainActivity.
     */
    private fun setScreenLoader(status: Int) {
        if (activity == null) return
        (requireActivity() as PlainActivity).userInteraction(status)
        if (status == 1) {
            binder.progressBar.visibility = View.VISIBLE
            binder.progressBar.animate().alpha(1f)
        } else {
            binder.progressBar.animate().alpha(0f)
            binder.progressBar.visibility = View.GONE
        }
    }
}

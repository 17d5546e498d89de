/*
 * Shows a one-column list of incentives fetched from the server, optionally filtered by a from/to
 * date range chosen through two date dialogs. Each date button stores its date as text in
 * dd-MMM-yyyy form. The picker callbacks write that text and call fetchData again once both
 * buttons have text. fetchData posts to incentives_info through the app's Volley queue, reads the
 * button texts when the request is built and converts them to yyyy-MM-dd, and the response
 * replaces the list adapter. setScreenLoader wraps each request: it toggles the progress bar and
 * the host activity's interaction, and the host must be a PlainActivity.
 */
package com.melrelio.rider.controllers.setting

import android.app.DatePickerDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.adapter.IncentivesAdapter
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.databinding.FragmentIncentivesBinding
import com.melrelio.rider.helpers.APIResponse
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.Incentives
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

 class IncentivesFragment : Fragment() {
    private var TAG = "INCENTIVES_FRG"
    private lateinit var binder: FragmentIncentivesBinding
    /**
     * Every parse of button text in this class uses this pattern, so changing it changes what the
     * pickers and getParams can read back; month abbreviations follow the device locale.
     */
    private val displayDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
    /**
     * Both pickers share this Calendar, but each one reseeds it from its own button text before
     * opening the dialog.
     */
    private val calendar = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binder = FragmentIncentivesBinding.inflate(layoutInflater, container, false)
        return binder.root
    }

     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
         super.onViewCreated(view, savedInstanceState)
         if (activity != null) {
             requireActivity().title = "My Incentives"
         }
         binder.btnFromDate.setOnClickListener { setFromDate() }
         binder.btnToDate.setOnClickListener { setToDate() }

         // The first load runs with both buttons empty, so from_date and to_date are sent as empty
         // strings.
         fetchData()
     }

    private fun setFromDate() {
        if (activity == null) { return }
        try {
            if (binder.btnFromDate.text.toString().isEmpty()) {
                calendar.time = Date()
            } else {
                calendar.time = displayDateFormat.parse(binder.btnFromDate.text.toString())!!
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val dialog = DatePickerDialog(requireActivity(), { _, year, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            binder.btnFromDate.setText(displayDateFormat.format(calendar.time))
            // A reload happens only once both ends are set, so picking just a from date updates
            // the button without sending a request.
            if (binder.btnFromDate.text.toString().isNotEmpty()) {
                if (binder.btnToDate.text.toString().isNotEmpty()) {
                    fetchData()
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH))
        // Future dates cannot be picked, and an existing to date lowers this cap: with a to date
        // of 10-Mar-2024, the latest selectable from date is 10-Mar-2024.
        dialog.datePicker.maxDate = Date().time
        if (binder.btnToDate.text.toString().isNotEmpty()) {
            try {
                // This local Calendar shadows the shared one, so working out the bound leaves the
                // calendar that the callback writes into unchanged.
                val calendar = Calendar.getInstance()
                calendar.time = displayDateFormat.parse(binder.btnToDate.text.toString())!!
                dialog.datePicker.maxDate = calendar.time.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        dialog.show()
    }
    private fun setToDate() {
        if (activity == null) { return }
        try {
            if (binder.btnToDate.text.toString().isEmpty()) {
                calendar.time = Date()
            } else {
                calendar.time = displayDateFormat.parse(binder.btnToDate.text.toString())!!
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val dialog = DatePickerDialog(requireActivity(), { _, year, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            binder.btnToDate.setText(displayDateFormat.format(calendar.time))
            if (binder.btnToDate.text.toString().isNotEmpty()) {
                if (binder.btnFromDate.text.toString().isNotEmpty()) {
                    fetchData()
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH))
        // This mirrors setFromDate: the to date is capped at today and, below, held at or after
        // the from date.
        dialog.datePicker.maxDate = Date().time
        if (binder.btnFromDate.text.toString().isNotEmpty()) {
            try {
                val calendar = Calendar.getInstance()
                calendar.time = displayDateFormat.parse(binder.btnFromDate.text.toString())!!
                dialog.datePicker.minDate = calendar.time.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        dialog.show()
    }

     private fun fetchData() {
         setScreenLoader(1)
         val stringRequest: StringRequest = object : StringRequest(Method.POST, AppController.API_SERVER_URL + "incentives_info",
             Response.Listener { response ->
                 setScreenLoader(0)
                 // The response can arrive after the fragment is detached, and requireActivity
                 // would then throw, so the list is only updated while an activity is attached.
                 if (activity != null) {
                     val type = object : TypeToken<APIResponse<ArrayList<Incentives>>>() {}.type
                     val reply = Gson().fromJson<APIResponse<ArrayList<Incentives>>>(response, type)
                     // A new layout manager and adapter are set on each response, so every fetch
                     // replaces the whole list rather than appending to it.
                     binder.recyclerView.layoutManager = GridLayoutManager(requireActivity(), 1, RecyclerView.VERTICAL, false)
                     val adapter = IncentivesAdapter(requireActivity(), reply.data ?: arrayListOf())
                     binder.recyclerView.adapter = adapter
                     // The server message is shown only when the data is null or empty, and the
                     // non-null assertion throws if that message is also missing.
                     if (reply.data == null || reply.data!!.isEmpty()) {
                         Toast.makeText(requireActivity(), reply.message!!, Toast.LENGTH_SHORT).show()
                     }
                 }
             },
             Response.ErrorListener { error ->
                 setScreenLoader(0)
                 if (activity != null) {
                     Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
                 }
             }
         ){
             @Throws(AuthFailureError::class)
             override fun getParams(): Map<String, String> {
                 val params = HashMap<String, String>()
                 // The chained non-null assertions throw when building the request if there is no
                 // current user or token.
                 params["access_token"] = AppController.instance!!.user!!.access_token!!
                 params["request_from"] = "mobile"
                 // Locale.US keeps the server format in ASCII digits on any device, so
                 // "05-Mar-2024" becomes "2024-03-05".
                 val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                 // parsing from date and assigning in format
                 var modifiedFromDate = ""
                 var modifiedToDate = ""
                 try {
                     if (binder.btnFromDate.text.toString().isNotEmpty()) {
                         modifiedFromDate =
                             dateFormat.format(displayDateFormat.parse(binder.btnFromDate.text.toString())!!)
                     }
                     // Because of the inner try, a bad to date cannot discard a from date that was
                     // already converted; a bad from date skips the to date, and both then stay
                     // empty.
                     try {
                         if (binder.btnToDate.text.toString().isNotEmpty()) {
                             modifiedToDate = dateFormat.format(
                                 displayDateFormat.parse(binder.btnToDate.text.toString())!!
                             )
                         }
                     } catch (e: ParseException) {
                         e.printStackTrace()
                     }
                 } catch (e: ParseException) {
                     e.printStackTrace()
                 }

                 // putting the date into parameters
                 params["from_date"] = modifiedFromDate
                 params["to_date"] = modifiedToDate
                 // Only the non-secret parameters are logged.
                 Log.d(TAG, params.filterKeys { it != "access_token" }.toString())
                 return params
             }
             override fun getHeaders(): MutableMap<String, String> {
                 val headers = HashMap< String, String >()
                 // The Authorization header is added only when a JWT token key is present, and
                 // only the header names are logged.
                 if (IConstants.JwtKeys.token_key != null) {
                     headers["Authorization"] = "Bearer ${IConstants.JwtKeys.token_key}"
                 }
                 Log.d(TAG, "getHeaders: ${headers.keys}")
                 return headers
             }
         }
         // With caching off, each date range is fetched fresh instead of being served a stored
         // reply.
         stringRequest.setShouldCache(false)
         // A 20-second timeout with zero retries means a slow POST is not sent a second time.
         stringRequest.retryPolicy = DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
         AppController.instance!!.addToRequestQueue(stringRequest)
     }
     /**
      * 1 shows the loader and any other value hides it; the same value goes to
      * PlainActivity.userInteraction, and the cast throws if the host is any other activity.
      */
     private fun setScreenLoader(visible: Int) {
         if (activity == null) { return }
         (requireActivity() as PlainActivity).userInteraction(visible)
         if (visible == 1) {
             binder.progressBar.visibility = View.VISIBLE
             binder.progressBar.animate().alpha(1.0f)
         } else {
             binder.progressBar.animate().alpha(0.0f)
             // GONE is set straight after the fade-out starts, so the bar disappears at once
             // instead of fading out.
             binder.progressBar.visibility = View.GONE
         }
     }
 }

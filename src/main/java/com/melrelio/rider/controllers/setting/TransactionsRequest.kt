/*
 * Builds a Volley POST to the wallet_transactions endpoint for one page of wallet transactions.
 * getParams reads the fragment's from-date and to-date button text and reformats it from the
 * fragment's display format to yyyy-MM-dd. It sends those dates with the access token, page number
 * and an optional search query. getHeaders adds a bearer Authorization header. Volley calls both
 * methods when it sends the request, so the buttons are read at send time.
 */
package com.melrelio.rider.controllers.setting

import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.app.AppController
import com.melrelio.rider.helpers.IConstants

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class TransactionsRequest(private val page: Int,private val fragment: TransactionsFragment, private val query:String?, listener: Response.Listener<String>, errorListener: Response.ErrorListener) :
    StringRequest(Request.Method.POST, AppController.API_SERVER_URL + "wallet_transactions", listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        val map = HashMap<String, String>()
        map["access_token"] = AppController.instance!!.user!!.access_token!!
        map["page"] = page.toString()
        map["request_from"] = "mobile"

        // Locale.US keeps the formatted digits and separators the same on every device locale.
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        // Blank or unparsable dates stay empty strings, so from_date and to_date are always sent.
        var fromDate = ""
        var toDate = ""
        try {
            if (fragment.btnFromDate!!.text.toString().isNotEmpty()) {
                val outputDate = fragment.displayDateFormat!!.parse(fragment.btnFromDate!!.text.toString())
                fromDate = df.format(outputDate!!)//Set date format to YYYY-MM-DD
            }
            // If the from-date fails to parse, the outer catch skips this block, so the to-date is
            // also sent empty.
            try {
                if(fragment.btnToDate!!.text.toString().isNotEmpty()) {
                    val outputDate2 = fragment.displayDateFormat!!.parse(fragment.btnToDate!!.text.toString())
                    toDate= df.format(outputDate2!!)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }
        map["from_date"] = fromDate
        map["to_date"] = toDate

        // A null or blank query leaves the key out of the request.
        if(query!=null && query.isNotBlank()) map["query"] = query

        // The access token is kept out of the log
        Log.d(fragment.TAG, map.filterKeys { it != "access_token" }.toString())

        return map
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        // With no token key, no Authorization header is sent.
        IConstants.JwtKeys.token_key?.let { params.put("Authorization", "Bearer " + it) }
        // Only header names are logged, not the token
        Log.d(fragment.TAG, "getHeaders: ${params.keys}")
        return params
    }

}

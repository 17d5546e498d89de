/*
 * Builds the Volley POST that sets the rider's online state on the server. It sends status as the
 * is_online form field, together with the stored access token and an optional bearer header.
 * HomeDashBoardFragment creates it and supplies the listeners, and the fragment is held only for
 * its log TAG.
 */
package com.melrelio.rider.controllers.main

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.app.AppController
import com.melrelio.rider.helpers.IConstants

 class ChangeStatusRequest(
    val status: String,
    private val fragment: HomeDashBoardFragment,
    response: Response.Listener<String>,
    errorListener: Response.ErrorListener
    ): StringRequest(
     Request.Method.POST,
     AppController.API_SERVER_URL + "online_or_offline_status/update",
     response,
        errorListener)
{
    override fun getParams(): MutableMap<String, String>? {
        val params: MutableMap<String, String> = HashMap()
        params.apply {
            // Throws if AppController has no user or no access_token.
            put("access_token", AppController.instance?.user?.access_token!!)
            put("request_from", "mobile")
            put("is_online", status)
        }

        Log.d(fragment.TAG,params.filterKeys { it != "access_token" }.toString())
        return params
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String,String> = HashMap()

        val tokenKey = IConstants.JwtKeys.token_key
        if (tokenKey != null) {
            // The Authorization header is left out entirely when token_key is null, so the request
            // then carries no custom headers.
            headers["Authorization"] = "Bearer $tokenKey"
        }


        Log.d(fragment.TAG,"getHeaders: ${headers.keys}")
        return headers
    }
}

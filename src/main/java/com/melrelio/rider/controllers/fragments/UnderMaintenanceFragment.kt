/*
 * Shows a maintenance notice whose content comes from the server. When isDefault is false,
 * onViewCreated dims the main view and POSTs to maintenance_check with the user's access token as
 * a form parameter and a bearer Authorization header. A parsed response brings the view back to
 * full opacity. Title, description and image are filled in only when err_code is "valid" and
 * maintenance_mode_enabled is 1. A network error shows its message in a toast.
 */
package com.melrelio.rider.controllers.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.app.AppController
import com.melrelio.rider.databinding.FragmentUnderMaintenanceBinding
import com.melrelio.rider.helpers.APIResponse
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.models.MaintenanceModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.Picasso
import java.util.HashMap

class UnderMaintenanceFragment : Fragment() {

    private val TAG = "UnderMaintenanceFragment"
    /**
     * Read only in onViewCreated, so it must be set before the view is created to skip the check.
     */
    var isDefault : Boolean = false
    private lateinit var binder : FragmentUnderMaintenanceBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binder = FragmentUnderMaintenanceBinding.inflate(layoutInflater, container, false)
        return binder.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isDefault){
            // The dimming is undone only in the success listener, so a network error leaves the
            // view at 0.2.
            binder.mainView.alpha = .2f
            validateForUnderMaintenance()
        }
    }

    private fun validateForUnderMaintenance() {
        // Without user there is no access token to send, so no request is made and the view
        // stays dimmed.
        if (AppController.instance!!.user == null){
            return
        }
          val request: StringRequest = object : StringRequest(
            Request.Method.POST,
            AppController.API_SERVER_URL + "maintenance_check",
            Response.Listener { response->
                try {
                    // Opacity is restored before parsing, so a response with maintenance off or
                    // unparseable JSON still shows the view at full strength with the layout's
                    // default content.
                    binder.mainView.alpha = 1f

                    // The TypeToken keeps the generic argument, so Gson builds data as a
                    // MaintenanceModel rather than a generic map.
                    val type = object : TypeToken<APIResponse<MaintenanceModel?>?>() {}.type
                    val apiResponse = Gson().fromJson<APIResponse<MaintenanceModel>>(response, type)
                    if (apiResponse.data != null) {
                        // Both checks must pass. A "valid" response with maintenance_mode_enabled
                        // of 0 leaves the layout text untouched.
                        if (apiResponse.err_code == "valid" && apiResponse.data!!.maintenance_mode_enabled == 1) {
                            // An empty or missing title leaves tvTitle at whatever visibility the
                            // layout gives it.
                            if (apiResponse.data!!.title != null && apiResponse.data!!.title!!.isNotEmpty()) {
                                binder.tvTitle.visibility = View.VISIBLE
                                binder.tvTitle.text = apiResponse.data!!.title
                            }
                            // The message is set without a null check, so a null message clears
                            // the description.
                            binder.tvDescription.text = apiResponse.data!!.message
                            if (apiResponse.data!!.image!=null&&apiResponse.data!!.image?.isNotEmpty()!!){
                                Picasso.get()
                                    .load(apiResponse.data!!.image)
                                    .into(binder.image)
                            }
                        }
                    }
                } catch (e: JsonParseException) {
                    // Only Gson parse failures are caught here, and they are just printed.
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error->
                if (activity != null) Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
            }
        ){
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // Volley calls this again when it builds the body. If user is null by then, the
                // body is empty.
                if (AppController.instance!!.user != null) params["access_token"] =
                    AppController.instance!!.user!!.access_token.toString()
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                val tokenKey = IConstants.JwtKeys.token_key
                // With no token key, the request goes out without an Authorization header.
                if (tokenKey != null) {
                    headers["Authorization"] = "Bearer " + tokenKey
                }
                // Only header names are logged so the bearer token stays out of the log
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }

        }
        // Caching is off, so each check reaches the server instead of reusing an earlier
        // maintenance answer.
        request.setShouldCache(false)
        // A 20-second timeout with zero retries means the POST is sent at most once. The
        // backoff multiplier has no effect without retries.
        request.retryPolicy = DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.instance!!.addToRequestQueue(request)
    }
}

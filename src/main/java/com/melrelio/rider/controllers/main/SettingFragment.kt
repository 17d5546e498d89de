/*
 * Shows the settings menu and an online/offline toggle, and keeps the toggle in step with the
 * server. Each onResume posts to the status endpoint and, on a valid reply, sets the toggle from
 * the returned boolean and rebuilds the list. A change of the toggle posts its state to the update
 * endpoint, then shows the server message and calls MainActivity.updateLocation. Both requests
 * send the user's access token as a form parameter, disable caching, wait up to 20 seconds with no
 * retry and drive the loader through setScreenLoader.
 */
package com.melrelio.rider.controllers.main

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.app.AppController
import com.melrelio.rider.databinding.FragmentSettingBinding
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.KeyValue
import com.melrelio.rider.helpers.SettingAdapter
import org.json.JSONException
import org.json.JSONObject

class SettingFragment : Fragment() {
    /**
     * Assigned in onCreateView; every other method reads it, so none of them may run before the
     * view exists.
     */
    private lateinit var binder: FragmentSettingBinding
    /**
     * Set to "Online" or "Offline" from the data flag in the update reply.
     */
    private var mode: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binder = FragmentSettingBinding.inflate(layoutInflater, container, false)
        return binder.root // Inflate the layout for this fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The server URL is shown only when the API URL contains "test", ignoring case.
        if (AppController.API_SERVER_URL.contains("test", ignoreCase = true)) {
            binder.tvAppType.text = AppController.API_SERVER_URL
        }
        setData()
    }

    override fun onResume() {
        setScreenLoader(0)
        // Runs on every resume, so the toggle is refreshed from the server each time the screen
        // comes back.
        fetchData()
        super.onResume()
    }

    private val TAG = "SettingFragment"
    private fun fetchData() {
        setScreenLoader(1)
        val url = AppController.API_SERVER_URL + "online_or_offline_status"

        val request: StringRequest = object : StringRequest(
            Method.POST,
            url,
            Response.Listener { response: String? ->
                setScreenLoader(0)
                // Replies can arrive after the fragment has detached, so they are ignored when
                // there is no activity.
                if (activity != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        Log.d(TAG, jsonObject.toString())
                        // Only an err_code of "valid", in any case, updates the toggle; other
                        // replies leave it as it was but still rebuild the list. A reply that is
                        // not JSON or lacks these keys throws JSONException, which is only
                        // printed.
                        if (jsonObject.getString("err_code").equals("valid", ignoreCase = true)) {
                            binder.toggleCircle.isChecked = jsonObject.getBoolean("data")
                        }
                        setData()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            },
            Response.ErrorListener { error: VolleyError ->
                setScreenLoader(0)
                if (activity != null) {
                    // Failures are only reported in a toast, and the toggle keeps its current
                    // state.
                    Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
                }
            }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // The !! chain throws if no user or no token is loaded, so this request needs a
                // logged-in user.
                params["access_token"] = AppController.instance!!.user!!.access_token!!
                params["request_from"] = "mobile"
                Log.d(TAG, params.keys.toString())
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                val token: String? = IConstants.JwtKeys.token_key
                // The Authorization header is added only when a token key is set; otherwise the
                // request goes without it.
                if (token != null) {
                    headers["Authorization"] = "Bearer $token"
                }
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }
        // With caching off and zero retries, each call makes one network attempt that waits at
        // most 20000 ms.
        request.setShouldCache(false)
        val socketTimeout = 20000
        val policy: RetryPolicy =
            DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.setRetryPolicy(policy)
        AppController.instance!!.addToRequestQueue(request)
    }

    private fun changeStatus() {
        setScreenLoader(1)
        val url = AppController.API_SERVER_URL + "online_or_offline_status/update"

        val request: StringRequest = object : StringRequest(
            Method.POST,
            url,
            Response.Listener { response: String? ->
                setScreenLoader(0)
                if (activity != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        Log.d(TAG, jsonObject.toString())
                        (activity as MainActivity).setSnackBar(jsonObject.getString("message"))
                        (requireActivity() as MainActivity).updateLocation()
                        // A true data flag means online. Both branches end with status 2, which
                        // setScreenLoader handles like 0 by hiding the loader.
                        if (jsonObject.getBoolean("data")) {
                            mode = "Online"
                            setScreenLoader(2)
                        } else {
                            mode = "Offline"

                            setScreenLoader(2)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            },
            Response.ErrorListener { error: VolleyError ->
                setScreenLoader(0)
                if (activity != null) {
                    Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
                }
            }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["access_token"] = AppController.instance!!.user!!.access_token!!
                params["request_from"] = "mobile"
                // Sends the toggle's checked state, as "true" or "false", at the time Volley
                // builds the request body.
                params["is_online"] = binder.toggleCircle.isChecked.toString()
                Log.d(TAG, params.keys.toString())
                return params
            }
        }
        request.setShouldCache(false)
        val socketTimeout = 20000
        val policy: RetryPolicy =
            DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.setRetryPolicy(policy)
        AppController.instance!!.addToRequestQueue(request)
    }

    /**
     * Rebuilds the seven menu entries in a fixed order from Profile to Logout, each with a display
     * label in value and an identifier in key. A new SettingAdapter is created on every call.
     */
    fun setData() {
        val data: ArrayList<KeyValue> = ArrayList()
        for (i in 0..6) {
            val keyValue = KeyValue()
            when (i) {
                0 -> {
                    keyValue.value = "Profile"
                    keyValue.key = "profile"
                }
                1 -> {
                    keyValue.value = "Bank Details"
                    keyValue.key = "bank_details"
                }
                2 -> {
                    keyValue.value = "Statistics"
                    keyValue.key = "statistics"
                }
                3 -> {
                    keyValue.value = "All Transactions"
                    keyValue.key = "transactions"
                }
                4 -> {
                    keyValue.value = "Update Password"
                    keyValue.key = "password"
                }
                5 -> {
                    keyValue.value = "Term & Conditions"
                    keyValue.key = "terms"
                }
                6 -> {
                    keyValue.value = "Logout"
                    keyValue.key = "logout"
                }
            }
            data.add(keyValue)
        }
        binder.recyclerView.adapter = SettingAdapter(data, requireActivity())
        // Setting the listener replaces any earlier one, so repeated setData calls do not stack
        // listeners. Any change of checked state triggers changeStatus, whether the user or the
        // code makes it.
        binder.toggleCircle.setOnCheckedChangeListener { _, _ -> changeStatus() }
    }

    /**
     * Status 1 shows the spinner and fades out the content; any other value (0 or 2 here) hides
     * the spinner and fades the content back in. The status is also passed to
     * MainActivity.userInteraction, and nothing happens when the fragment has no activity.
     */
    private fun setScreenLoader(status: Int) {
        if (activity == null) return
        (requireActivity() as MainActivity).userInteraction(status)
        when (status) {
            1 -> {
                binder.progressBar.visibility = View.VISIBLE
                binder.progressBar.animate()?.alpha(1f)
                binder.mainView.animate()?.alpha(0f)
            }
            else -> {
                binder.progressBar.animate()?.alpha(0f)
                binder.progressBar.visibility = View.GONE
                binder.mainView.animate()?.alpha(1f)
            }
        }
    }
}

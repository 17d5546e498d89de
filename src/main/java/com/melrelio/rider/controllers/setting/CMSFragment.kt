/*
 * Fetches page content from the pages/terms endpoint and renders it as HTML in a text view. View
 * binding is set up in onCreateView, and onViewCreated starts the fetch right away. The request is
 * a single-attempt Volley POST with no form fields and an optional Bearer header, and its body is
 * parsed by Gson into APIResponse<String>. setScreenLoader wraps the request and is cleared in
 * both listeners.
 */
package com.melrelio.rider.controllers.setting

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.databinding.FragmentCmsBinding
import com.melrelio.rider.helpers.APIResponse
import com.melrelio.rider.helpers.IConstants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

class CMSFragment : Fragment() {
    /**
     * The binding is assigned in onCreateView, which runs before onViewCreated starts the fetch,
     * so the listeners can use it.
     */
    private lateinit var binder: FragmentCmsBinding
    private val TAG = "CMSFragment"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binder = FragmentCmsBinding.inflate(layoutInflater, container, false)
        return binder.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fetchContent()
    }

    private fun fetchContent() {
        setScreenLoader(1)
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST,
            AppController.API_SERVER_URL + "pages/terms",
            Response.Listener { response ->
                setScreenLoader(0)
                try {
                    // Parsing with JSONObject first makes a non-JSON body throw JSONException,
                    // which the catch below handles before Gson runs.
                    val jsonObject: JSONObject? = JSONObject(response)
                    Log.d(TAG,"fetchContent: "+response)

                    // The TypeToken keeps the String type argument, which Gson needs to
                    // deserialize the data field.
                    val type = object : TypeToken<APIResponse<String>>() {}.type
                    val res: APIResponse<String> = Gson().fromJson(response, type)
                    if (res.err_code.equals("valid", ignoreCase = true)) {
                        // Null or empty data leaves the text view as it was.
                        if(res.data.isNullOrEmpty()){
                            return@Listener
                        }
                        // FROM_HTML_MODE_COMPACT separates block-level elements with single line
                        // breaks.
                        binder.tvContent.text= HtmlCompat.fromHtml(res.data ?: "",HtmlCompat.FROM_HTML_MODE_COMPACT)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error -> error.printStackTrace()
                setScreenLoader(0)
            }) {
            // The endpoint is called with an empty form body.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = mutableMapOf()
                Log.d(TAG,"getParams: "+params)
                return params
            }

            // The Authorization header is added only when a token key exists, and only header
            // names are logged.
            override fun getHeaders(): Map<String?, String?> {
                val params: MutableMap<String?, String?> = HashMap()
                val authToken = IConstants.JwtKeys.token_key
                if (authToken != null) {
                    params["Authorization"] = "Bearer $authToken"
                }
                Log.d(TAG,"getHeaders: "+params.keys)
                return params
            }
        }
        // No cache and no retries, so each visit makes one fresh attempt with a 20000 ms timeout.
        stringRequest.setShouldCache(false)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        AppController.instance?.addToRequestQueue(stringRequest)
    }
    /**
     * Does nothing once the fragment has left, since a response can arrive after that. While
     * loading, mainView fades to fully transparent.
     */
    private fun setScreenLoader(status: Int) {
        if (activity == null) return
        (requireActivity() as PlainActivity).userInteraction(status)
        if (status == 1) {
            binder.progressBar.visibility = View.VISIBLE
            binder.progressBar.animate()?.alpha(1f)
            binder.mainView.animate()?.alpha(0f)
        } else {
            binder.progressBar.animate()?.alpha(0f)
            binder.progressBar.visibility = View.GONE
            binder.mainView.animate()?.alpha(1f)
        }
    }
}

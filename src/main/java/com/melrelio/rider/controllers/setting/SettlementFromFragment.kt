/*
 * Shows a settlement request form with amount and message fields and posts them to the server's
 * settlements/create_request endpoint through the app-wide Volley queue. A submit click hides the
 * keyboard, then checkData validates the fields, and only if both are filled does sendData run.
 * While the request is in flight, setScreenLoader shows a progress bar, dims the form and passes
 * the same status to the host PlainActivity. On a response whose err_code is "valid" the fragment
 * pops itself off the back stack, and any parsed response message is shown as a snackbar on the
 * host.
 */
package com.melrelio.rider.controllers.setting

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.helpers.IConstants
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONException
import org.json.JSONObject

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SettlementFromFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    val TAG = "SETTLEMENT_FORM_FRAGMENT"
    var rootView: View? = null
    var mainView: ScrollView? = null
    var viewAmount: TextInputLayout? = null
    var etAmount: TextInputEditText? = null
    var viewMessage: TextInputLayout? = null
    var etMessage: TextInputEditText? = null
    var btnSubmit: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments exist only when the fragment was built through newInstance, so otherwise both
        // params stay null.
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

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_settlement_from, container, false)

        mainView = rootView!!.findViewById<ScrollView>(R.id.mainView)

        viewAmount = rootView!!.findViewById<TextInputLayout>(R.id.viewAmount)
        etAmount = rootView!!.findViewById<TextInputEditText>(R.id.etAmount)

        viewMessage = rootView!!.findViewById<TextInputLayout>(R.id.viewMessage)
        etMessage = rootView!!.findViewById<TextInputEditText>(R.id.etMessage)

        btnSubmit = rootView!!.findViewById<Button>(R.id.btnSubmit)

        // Runs after mainView is assigned, because setScreenLoader dereferences it. Status 0
        // starts the screen with the loader hidden and the form at full opacity.
        setScreenLoader(0)

        viewAmount!!.setTypeface(AppController.instance!!.fontRegular)
        etAmount!!.setTypeface(AppController.instance!!.fontRegular)

        viewMessage!!.setTypeface(AppController.instance!!.fontRegular)
        etMessage!!.setTypeface(AppController.instance!!.fontRegular)

        btnSubmit!!.setOnClickListener {
            hideKeyboard(it)
            if (checkData()) {
                sendData()
            }
        }

        return rootView
    }

    private fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun checkData(): Boolean {
        var result = true
        // Both errors are cleared first so a field that was flagged on an earlier tap loses its
        // message once it is filled.
        viewAmount!!.setError(null)
        viewMessage!!.setError(null)

        if (etAmount!!.text.isNullOrBlank()) {
            result = false
            viewAmount!!.setError("Please enter amount")
        } else if (etMessage!!.text.isNullOrBlank()) {
            result = false
            viewMessage!!.setError("Please enter message")
        }
        return result
    }

    private fun sendData() {
        // Status 1 shows the loader. Both the success and error listeners reset it to 0.
        setScreenLoader(1)

        val url = AppController.API_SERVER_URL + "settlements/create_request"
        val stringRequest: StringRequest = object :
            StringRequest(
                Method.POST,
                url,
                Response.Listener { response ->
                    setScreenLoader(0)
                    // The fragment may have been detached while the request was in flight, so UI
                    // work is skipped when there is no activity.
                    if (activity != null) {
                        try {
                            val jsonObject = JSONObject(response)
                            Log.d(TAG, jsonObject.toString())
                            if (activity != null) {
                                // The comparison ignores case, so "VALID" also counts as success.
                                // The snackbar is still shown after the pop, because it goes
                                // through the host activity.
                                if (jsonObject.getString("err_code").equals("valid", true)) {
                                    requireActivity().supportFragmentManager.popBackStack()
                                }

                                (activity as PlainActivity).setSnackBar(jsonObject.getString("message"))
                            }
                        } catch (e: JSONException) {
                            // A body that is not JSON, or one without err_code or message, ends
                            // here. The loader has already been hidden by this point.
                            e.printStackTrace()
                        }
                    }
                }, Response.ErrorListener { error: VolleyError ->
                    setScreenLoader(0)
                    // The Volley error text is shown only while the fragment is still attached.
                    activity?.let { Toast.makeText(it, error.message, Toast.LENGTH_LONG).show() }
                }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): MutableMap<String, String> {
                // Volley calls getParams when it builds the form-encoded POST body, so amount and
                // message are read from the fields at send time.
                val params: MutableMap<String, String> = HashMap()
                params.put(
                    "access_token", AppController.instance!!.user!!.access_token!!)

                params.put(
                    "amount",
                    etAmount!!.text.toString()
                )

                params.put(
                    "message",
                    etMessage!!.text.toString()
                )


                return params
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()

                // The Authorization header is added only when token_key is set; otherwise the
                // request carries no extra headers.
                if (IConstants.JwtKeys.token_key != null) {
                    headers["Authorization"] = "Bearer " + IConstants.JwtKeys.token_key!!
                }
                // Only the header names are logged, never the token value.
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }
        // Caching is turned off so each submit reaches the server.
        stringRequest.setShouldCache(false)

        // A 20000 ms timeout with 0 retries means a POST that times out is not sent a second time.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        AppController.instance!!.addToRequestQueue(stringRequest)
    }

    // status 1 shows the loader, any other value hides it
    private fun setScreenLoader(status: Int) {
        // Returns early when detached, so late network callbacks do not touch the host or its
        // views.
        if (activity == null) {
            return
        }
        val progressBarView = rootView!!.findViewById<ProgressBar>(R.id.progressBar)
        // Assumes the host is a PlainActivity. It receives the same status value as the loader.
        requireActivity().let{
            (it as PlainActivity).userInteraction(status)
        }
        if (status == 1) {
            progressBarView.visibility = View.VISIBLE
            progressBarView.animate().alpha(1.0f)
            // Dims the form to 20% opacity behind the visible progress bar.
            mainView!!.animate().alpha(0.2f)
        } else {
            progressBarView.animate().alpha(0.0f)
            progressBarView.visibility = View.GONE
            mainView!!.animate().alpha(1.0f)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment SettlementFromFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SettlementFromFragment().apply {
                // The arguments Bundle is kept across fragment recreation and read back in
                // onCreate.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}

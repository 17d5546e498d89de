/*
 * Collects a payout amount and message from a form, checks that neither is blank, and posts them
 * to the payouts endpoint through the app's Volley queue. A submit click hides the keyboard, runs
 * checkData, and calls sendData only if the check passes. sendData shows the loader and builds a
 * POST from the form text, the user's access token and an optional bearer header. When a reply
 * arrives, the loader is cleared; a "valid" err_code also pops this fragment off the back stack.
 * setScreenLoader needs rootView to be inflated and the host to be a PlainActivity.
 */
package com.melrelio.rider.controllers.setting

import android.content.Context
import android.net.Uri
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
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.helpers.IConstants
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONException
import org.json.JSONObject

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [PayoutFormFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PayoutFormFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    val TAG = "PAYOUT_FORM_FRAGMENT"
    /**
     * Set in onCreateView, so setScreenLoader and the view fields below must not be used before
     * that.
     */
    var rootView: View? = null
    var mainView: ScrollView? = null
    var viewAmount: TextInputLayout? = null
    var etAmount: TextInputEditText? = null
    var viewMessage: TextInputLayout? = null
    var etMessage: TextInputEditText? = null
    var btnSubmit: Button? = null
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_payout_form, container, false)
        mainView = rootView!!.findViewById(R.id.mainView)
        viewAmount = rootView!!.findViewById(R.id.viewAmount)
        etAmount = rootView!!.findViewById(R.id.etAmount)
        viewMessage = rootView!!.findViewById(R.id.viewMessage)
        etMessage = rootView!!.findViewById(R.id.etMessage)
        btnSubmit = rootView!!.findViewById(R.id.btnSubmit)
        // Starts in the idle state: spinner gone, form fully opaque, and status 0 passed to the
        // host.
        setScreenLoader(0)
        viewAmount!!.typeface = AppController.instance!!.fontRegular
        etAmount!!.typeface = AppController.instance!!.fontRegular
        viewMessage!!.typeface = AppController.instance!!.fontRegular
        etMessage!!.typeface = AppController.instance!!.fontRegular
        btnSubmit!!.setOnClickListener {
            hideKeyboard(it)
            if(checkData()){
                sendData()
            }
        }
        return rootView
    }
    private fun hideKeyboard(v:View){
        val imm: InputMethodManager =
            v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }
    /**
     * Both errors are cleared first so old messages disappear. Amount is checked before message,
     * so when both are blank only the amount error shows. Whitespace-only text also counts as
     * blank.
     */
    private fun checkData():Boolean{
        viewAmount!!.error = null
        viewMessage!!.error = null
        if(etAmount!!.text.isNullOrBlank()){
            viewAmount!!.error = "Please enter amount"
        }else
        if(etMessage!!.text.isNullOrBlank()){
            viewMessage!!.error = "Please enter message"
        }else{
            return true
        }
        return false
    }
    private fun sendData(){
        // Every path through the two listeners below resets this to 0.
        setScreenLoader(1)
        val stringRequest = object : StringRequest(Request.Method.POST,
            AppController.API_SERVER_URL + "payouts/create_request",
            Response.Listener<String> {
                    response ->
                setScreenLoader(0)
                // The reply can arrive after the fragment has left its activity, and then no UI is
                // touched.
                if (activity != null) {
                    try {
                        val replyJson = JSONObject(response)
                        Log.d(TAG,replyJson.toString())
                        if (activity != null) {
                            // The match ignores case, so "VALID" also pops the form. The server
                            // message is shown whether or not the pop happens. A missing key
                            // throws JSONException, which is only printed, so no snackbar appears.
                            if (replyJson.getString("err_code").equals("valid", ignoreCase = true)
                            ) {
                                requireActivity().supportFragmentManager.popBackStack()
                            }
                            (activity as PlainActivity).setSnackBar(replyJson.getString("message"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }, Response.ErrorListener {
                    error ->
                setScreenLoader(0)
                if (activity != null) {
                    // Network and HTTP failures end here with the error's message as a long toast.
                    Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
                }
            }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): MutableMap<String, String> {
                // These go out as form fields. The amount is sent as the raw typed text, so "12.5"
                // or "abc" reaches the server unchanged. The chained !! throws if no user or token
                // is set.
                val params = HashMap<String, String>()
                params["access_token"] = AppController.instance!!.user!!.access_token!!
                params["request_from"] = "mobile"
                params["amount"] = etAmount!!.text.toString()
                params["message"] = etMessage!!.text.toString()
                // The access token is left out of the log
                Log.d(TAG, (params - "access_token").toString())
                return params
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                // Without a token_key, the request is sent with no Authorization header.
                if(IConstants.JwtKeys.token_key != null)
                    headers["Authorization"] = "Bearer ${IConstants.JwtKeys.token_key}"
                // Only header names are logged, the bearer token stays out of the log
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }
        // Caching is off, the timeout is 20000 ms, and zero retries means a timed-out POST is not
        // sent again.
        stringRequest.setShouldCache(false)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        AppController.instance!!.addToRequestQueue(stringRequest)
    }
    /**
     * Status 1 shows the spinner and fades the form to 0.2 alpha; any other value hides the
     * spinner and restores full opacity. The host cast throws ClassCastException if the activity
     * is not a PlainActivity.
     */
    private fun setScreenLoader(status: Int) {
        if (activity == null) return
        val progressBar = rootView!!.findViewById<ProgressBar>(R.id.progressBar)
        (requireActivity() as PlainActivity).userInteraction(status)
        if (status == 1) {
            progressBar.visibility = View.VISIBLE
            progressBar.animate().alpha(1.0f)
            mainView!!.animate().alpha(0.2f)
        } else {
            progressBar.animate().alpha(0.0f)
            progressBar.visibility = View.GONE
            mainView!!.animate().alpha(1.0f)
        }
    }

    /**
     * Does nothing unless the attached context implements the listener interface.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    /**
     * Binds the listener only when the host implements the interface; onDetach clears it again.
     */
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

    /**
     * Implemented by a hosting activity that wants to receive
     * interaction events from this fragment.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            PayoutFormFragment().apply {
                // Fragment arguments are kept when the fragment is recreated, so onCreate can read
                // both strings again.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}

/*
 * Loads the user's saved bank account details from the server into five text inputs and posts
 * edited values back. onViewCreated binds the views, wires the submit button through verifyInput
 * before sendData, and starts getBankDetails at once. Both requests are single-attempt Volley
 * POSTs that send the current user's access_token as a form field and add a Bearer header when a
 * token key exists. Each request calls setScreenLoader(1) before it is queued and
 * setScreenLoader(0) in both of its listeners, so the loader is cleared whether the call succeeds
 * or fails.
 */
package com.melrelio.rider.controllers.setting

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.DefaultRetryPolicy
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.helpers.IConstants
import com.google.android.material.snackbar.Snackbar

import org.json.JSONObject

class BankDetailsFragment : Fragment() {
    private var accName: EditText? = null
    private var accNumber: EditText? = null
    private var branchName: EditText? = null
    private var branchLocation: EditText? = null
    private var btnSubmit: Button? = null
    private var ifscCode: EditText? = null
    private var progressBar: ProgressBar? = null
    private var TAG = "Bank_Details"
    private var mainView: ScrollView? = null
    /**
     * Each of these five labels sits under one input and is shown only by verifyInput, one label
     * at a time, with the message for the first empty field.
     */
    private var accNameError: TextView? = null
    private var accNumberError: TextView? = null
    private var branchNameError: TextView? = null
    private var branchError: TextView? = null
    private var ifscError: TextView? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bank_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title is set only while the fragment is attached, because requireActivity would
        // throw otherwise.
        if (activity != null) {
            requireActivity().setTitle("Bank Details")
        }

        accName = view.findViewById(R.id.accName)
        accNumber = view.findViewById(R.id.accNumber)
        branchName = view.findViewById(R.id.branchName)
        branchLocation = view.findViewById(R.id.branchLocation)
        ifscCode = view.findViewById(R.id.ifsc_code)
        btnSubmit = view.findViewById(R.id.btnSubmit)
        progressBar = view.findViewById(R.id.progressBar)
        mainView = view.findViewById(R.id.mainView)
        accNameError = view.findViewById(R.id.accNameError)
        accNumberError = view.findViewById(R.id.accNumberError)
        branchNameError = view.findViewById(R.id.branchNameError)
        branchError = view.findViewById(R.id.branchError)
        ifscError = view.findViewById(R.id.ifscError)

        // Submission goes to the server only after every field passes verifyInput; otherwise the
        // click ends with one error label shown.
        btnSubmit?.setOnClickListener {
            if (!verifyInput()) {
                return@setOnClickListener
            }
            sendData()
        }
        // The saved details are requested as soon as the view exists, so a valid response
        // overwrites anything typed before it arrives.
        getBankDetails()
    }

    /**
     * The fields are checked in a fixed order and the method stops at the first empty one. For
     * example, with a name filled in and the number empty, only accNumberError is shown and false
     * is returned. A label shown on an earlier attempt stays visible until a later attempt passes
     * every check. A field of spaces counts as filled, because isEmpty is used.
     */
    private fun verifyInput(): Boolean {
        if (accName!!.text.toString().isEmpty()) {
            accNameError!!.setVisibility(View.VISIBLE)
            accNameError!!.text = "Enter account name"
            return false
        }
        if (accNumber!!.text.toString().isEmpty()) {
            accNumberError!!.setVisibility(View.VISIBLE)
            accNumberError!!.text = "Enter your account number"
            return false
        }
        if (branchName!!.text.toString().isEmpty()) {
            branchNameError!!.setVisibility(View.VISIBLE)
            branchNameError!!.text = "Enter branch naame"
            return false
        }
        if (branchLocation!!.text.toString().isEmpty()) {
            branchError!!.setVisibility(View.VISIBLE)
            branchError!!.text = "Enter branch"
            return false
        }
        if (ifscCode!!.text.toString().isEmpty()) {
            ifscError!!.setVisibility(View.VISIBLE)
            ifscError!!.text = "Enter IfSC code"
            return false
        }
        // All five labels are hidden together only after every field has passed.
        accNameError!!.setVisibility(View.GONE)
        accNumberError!!.setVisibility(View.GONE)
        branchNameError!!.setVisibility(View.GONE)
        branchError!!.setVisibility(View.GONE)
        ifscError!!.setVisibility(View.GONE)
        return true
    }

    private fun getBankDetails() {
        // Status 1 shows the loader and blocks interaction. Either listener clears it with 0.
        setScreenLoader(1)
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST,
            AppController.API_SERVER_URL + "profile/bank_details",
            Response.Listener { response ->
                Log.d(TAG,"getBankDetails: "+response )
                // The loader is cleared before parsing, so a malformed body still unblocks the
                // screen.
                setScreenLoader(0)
                try {
                    val jsonObject = JSONObject(response)
                    // The match is exact and case-sensitive here, unlike sendData. Any other
                    // err_code leaves the inputs untouched.
                    if (jsonObject.getString("err_code").equals("valid")) {
                        val data = jsonObject.getJSONObject("data")
                        accName?.setText(data.getString("account_name"))
                        accNumber?.setText(data.getString("account_number"))
                        // The server's bank_name fills branchName and branch fills branchLocation,
                        // the same pairing that sendData uses on the way back.
                        branchName?.setText(data.getString("bank_name"))
                        branchLocation?.setText(data.getString("branch"))
                        ifscCode?.setText(data.getString("ifsc_code"))
                    }
                } catch (e: Exception) {
                    // A missing key or a non-JSON body ends up here. Inputs filled before the
                    // failing key keep their new text.
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                setScreenLoader(0)
                // The response can arrive after the fragment has left, so the toast needs a live
                // activity.
                if (activity != null) Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
            })
        {
            // Volley calls this when it builds the request body, and the !! chain requires an app
            // instance with a logged-in user who has a token.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val accessToken =
                    AppController.instance!!.user!!.access_token!!
                params["access_token"] = accessToken

                return params
            }

            // Only the header names are logged, so the token value stays out of the log.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val authToken = IConstants.JwtKeys.token_key
                if (authToken != null) {
                    params["Authorization"] = "Bearer $authToken"
                }
                Log.d(TAG, "getHeaders: " + params.keys)
                return params
            }
        }
        // Caching is turned off so each screen visit reads fresh data from the server.
        stringRequest.setShouldCache(false)
        // Timeout is 20000 ms with 0 retries and the default backoff multiplier, so the POST is attempted
        // once and never resent.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // The request runs on the app-wide queue, and its listeners run later on the main thread.
        AppController.instance!!.addToRequestQueue(stringRequest)
    }


    /**
     * The fields are read in getParams when Volley builds the body, not when this method is
     * called, so the values sent are the ones present at that moment.
     */
    private fun sendData() {
        setScreenLoader(1)
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST,
            AppController.API_SERVER_URL + "profile/update_bank_details",
            Response.Listener { response ->
                setScreenLoader(0)
                Log.d(TAG,"sendData: "+response)

                try {
                    val jsonObject = JSONObject(response)
                    // Unlike getBankDetails, this check ignores case, so "Valid" is also accepted.
                    if (jsonObject.getString("err_code").equals("valid", ignoreCase = true)) {
                        // On success the screen is left and the server's message is shown as a
                        // toast.
                        requireActivity().onBackPressed()
                        Toast.makeText(
                            requireActivity(),
                            jsonObject.getString("message"),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // A rejected update keeps the user on the form and shows the server's
                        // message in a snackbar.
                        setSnackBar(jsonObject.getString("message"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                setScreenLoader(0)
                if (activity != null) Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
            })
        {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val accessToken =
                    AppController.instance!!.user!!.access_token!!
                params["access_token"] = accessToken
                // These keys mirror the ones read in getBankDetails, so a saved record loads back
                // into the same inputs.
                params["account_name"] = accName?.getText().toString()
                params["account_number"] = accNumber?.getText().toString()
                params["bank_name"] = branchName?.getText().toString()
                params["branch"] = branchLocation?.getText().toString()
                params["ifsc_code"] = ifscCode?.getText().toString()
                Log.d(TAG,"getParams: "+params.keys)

                return params
            }

            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val authToken = IConstants.JwtKeys.token_key
                if (authToken != null) {
                    params["Authorization"] = "Bearer $authToken"
                }
                Log.d(TAG,"getHeaders: "+params.keys)
                return params
            }
        }
        stringRequest.setShouldCache(false)
        // The retry policy matches getBankDetails: one attempt, 20000 ms timeout and no resend of
        // the update.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        AppController.instance!!.addToRequestQueue(stringRequest)
    }

    /**
     * The snackbar is anchored to the host activity's content view rather than this fragment's
     * layout.
     */
    fun setSnackBar(message: String) {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Status 1 shows the progress bar and dims mainView to 0.2 alpha, and any other value restores
     * it. The status is also passed to the host's userInteraction, and the host is assumed to be a
     * PlainActivity.
     */
    private fun setScreenLoader(status: Int) {
        if (activity == null) {
            return
        }
        (requireActivity() as PlainActivity).userInteraction(status)
        if (status == 1) {
            progressBar?.setVisibility(View.VISIBLE)
            progressBar?.animate()?.alpha(1f)
            mainView?.animate()?.alpha(0.2f)
        } else {
            progressBar?.animate()?.alpha(0f)
            progressBar?.setVisibility(View.GONE)
            mainView?.animate()?.alpha(1f)
        }
    }

}

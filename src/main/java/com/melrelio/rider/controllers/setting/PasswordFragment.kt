/*
 * Lets a user change their password: three input fields are checked locally, then sent as a form
 * POST to the server's update_password endpoint through the app's Volley request queue. On a
 * "valid" err_code, the password from the confirm field is passed through encryptPassword, saved
 * in shared preferences, and the host activity is closed. Each field has a toggle that switches it
 * between masked and plain text. setScreenLoader brackets the request: it shows the progress
 * overlay and passes 1 to PlainActivity.userInteraction while the request runs, then hides the
 * overlay and passes 0 when either listener fires, so the host must be a PlainActivity.
 */
package com.melrelio.rider.controllers.setting

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.databinding.FragmentPasswordBinding
import com.melrelio.rider.helpers.IConstants

import org.json.JSONException
import org.json.JSONObject

class PasswordFragment:Fragment() {
    /**
     * Assigned in onCreateView, so every other method here must run after the view exists.
     */
    private lateinit var binder:FragmentPasswordBinding
    val TAG = "Password_Fragment"
    /**
     * Each flag starts true, so the first tap on its toggle reveals the text and the next one
     * masks it again.
     */
    var oldPasswordHidden:Boolean = true
    var newPasswordHidden:Boolean = true
    var confirmPasswordHidden:Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binder = FragmentPasswordBinding.inflate(layoutInflater,container,false)
        return binder.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(activity!=null){
            requireActivity().setTitle("Update password")
        }

        // Hides the keyboard first; the network request is sent only when checkData passes every
        // check.
        binder.btnSubmit.setOnClickListener {
            hideKeyboard(it)
            if(checkData()){
                changePassword()
            }
        }

        binder.oldPasswordToggle.setOnClickListener {
            if (oldPasswordHidden){
                // A null transformation method shows plain text; the selection is set to the text
                // length so the cursor stays at the end after the switch.
                binder.etCurrentPwd.transformationMethod = null
                binder.etCurrentPwd.text?.let { binder.etCurrentPwd.setSelection(it.length) }
                binder.oldPasswordToggle.setImageResource(R.drawable.ic_password_show)
                oldPasswordHidden = false
            }else{
                binder.etCurrentPwd.transformationMethod = PasswordTransformationMethod()
                binder.etCurrentPwd.text?.let { binder.etCurrentPwd.setSelection(it.length) }
                binder.oldPasswordToggle.setImageResource(R.drawable.ic_password_hide)
                oldPasswordHidden = true
            }
        }
        binder.newPasswordToggle.setOnClickListener {
            if (newPasswordHidden){
                binder.etNewPwd.transformationMethod = null
                binder.etNewPwd.text?.let { binder.etNewPwd.setSelection(it.length) }
                binder.newPasswordToggle.setImageResource(R.drawable.ic_password_show)
                newPasswordHidden = false
            }else{
                binder.etNewPwd.transformationMethod = PasswordTransformationMethod()
                binder.etNewPwd.text?.let { binder.etNewPwd.setSelection(it.length) }
                binder.newPasswordToggle.setImageResource(R.drawable.ic_password_hide)
                newPasswordHidden = true
            }
        }
        binder.cfnPasswordToggle.setOnClickListener {
            if (confirmPasswordHidden){
                binder.etCnfPwd.transformationMethod = null
                binder.etCnfPwd.text?.let { binder.etCnfPwd.setSelection(it.length) }
                binder.cfnPasswordToggle.setImageResource(R.drawable.ic_password_show)
                confirmPasswordHidden = false
            }else{
                binder.etCnfPwd.transformationMethod = PasswordTransformationMethod()
                binder.etCnfPwd.text?.let { binder.etCnfPwd.setSelection(it.length) }
                binder.cfnPasswordToggle.setImageResource(R.drawable.ic_password_hide)
                confirmPasswordHidden = true
            }

        }

        // Starts in the idle state: overlay hidden, form fully opaque, and userInteraction called
        // with 0.
        setScreenLoader(0)
    }

    private  fun changePassword(){
        // Shows the loader before queuing the request; both listeners below reset it with 0.
        setScreenLoader(1)
        val successListener:Response.Listener<String> = Response.Listener {response->
            setScreenLoader(0)

            // The response can arrive after the fragment has detached, so nothing touches the
            // activity then.
            if(activity!=null){
                try {
                    val responseJSONObject = JSONObject(response)
                    Log.d(TAG,responseJSONObject.toString())
                    // Only an err_code of "valid", in any letter case, counts as success. The
                    // saved value comes from the confirm field, which checkData has already
                    // matched to the new field.
                    if (responseJSONObject.getString("err_code").equals("valid",true) && activity!=null) {
                        val editor: SharedPreferences.Editor = requireActivity().getSharedPreferences(AppController.PREFS,Context.MODE_PRIVATE).edit()
                        editor.putString(AppController.USER_PASSWORD, AppController.instance!!.encryptPassword("${binder.etCnfPwd.text}"))
                        editor.apply()
                        requireActivity().finish()
                        requireActivity().overridePendingTransition(R.anim.pop_enter,R.anim.pop_exit)
                        }
                    (activity as PlainActivity).setSnackBar(responseJSONObject.getString("message"))
                }catch (e : JSONException) {
                    // A reply that is not JSON or lacks err_code or message ends here, and no
                    // snackbar is shown.
                    e.printStackTrace()
                }

            }

        }
        val errorListener:Response.ErrorListener = Response.ErrorListener { error ->
            setScreenLoader(0)
            if(activity!=null){
                // Shows the Volley error's message, which may be null for some failures.
                Toast.makeText(activity,error.message,Toast.LENGTH_LONG).show()
            }

        }
        // The field text is read inside getParams, when Volley builds the form body, not when this
        // object is created.
        val stringRequest: StringRequest = object : StringRequest(Method.POST, AppController.API_SERVER_URL + "update_password",successListener,errorListener) {

            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String,String> = HashMap()
                // Expects AppController to hold a user with an access token; any missing link
                // throws a NullPointerException.
                params ["access_token"] = AppController.instance!!.user!!.access_token!!
                params ["request_from"] = "mobile"
                params ["current_password"] = "${binder.etCurrentPwd.text}"
                params ["password"] = "${binder.etNewPwd.text}"
                params["password_cnf"] = "${binder.etCnfPwd.text}"
                // Logs only the parameter names, not the password values.
                Log.d(TAG,params.keys.toString())
                return params
            }

            override fun getHeaders(): MutableMap<String, String> {
                val params =HashMap<String, String>()
                val jwtToken = IConstants.JwtKeys.token_key
                // The Authorization header is added only when token_key is non-null; otherwise no
                // headers are sent.
                if (jwtToken != null) {
                    params ["Authorization"]  = "Bearer "+jwtToken
                }
                 Log.d(TAG, "getHeaders: ${params.keys}" )
                return params
            }
        }
        // Avoid caching
        stringRequest.setShouldCache(false)
        // 20-second timeout with zero retries, so a timed-out request is not sent a second time.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(
            20000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ))
        AppController.instance!!.addToRequestQueue(stringRequest)
    }

    /**
     * Clears all three error labels and then runs the checks in order, stopping at the first
     * failure, so only one message shows at a time. For example, a current password plus a
     * 5-character new password fails at the length check before the confirm field is looked at.
     */
    private fun checkData():Boolean{
        binder.oldPasswordError.visibility = View.GONE
        binder.newPasswordError.visibility = View.GONE
        binder.cfnPasswordError.visibility = View.GONE

        if("${binder.etCurrentPwd.text}".isEmpty()){
            binder.oldPasswordError.visibility = View.VISIBLE
            binder.oldPasswordError.text ="Please enter current password"
            return false
        }

        if("${binder.etNewPwd.text}".isEmpty()){
            binder.newPasswordError.visibility = View.VISIBLE
            binder.newPasswordError.text ="Please enter new password"
            return false
        }
        // Empty text was already caught above, so the "?: 0" branch matters only if the text is
        // null.
        if((binder.etNewPwd.text?.length ?: 0)<6){
            binder.newPasswordError.visibility = View.VISIBLE
            binder.newPasswordError.text ="Please enter minimum 6 character password"
            return false
        }

        if("${binder.etCnfPwd.text}".isEmpty()){
            binder.cfnPasswordError.visibility = View.VISIBLE
            binder.cfnPasswordError.text ="Please enter confirm password"
            return false
        }
        // The confirm field gets its own length check, so a short confirm value shows the length
        // message rather than the mismatch one.
        if((binder.etCnfPwd.text?.length ?: 0)<6){
            binder.cfnPasswordError.visibility = View.VISIBLE
            binder.cfnPasswordError.text ="Please enter minimum 6 character password"
            return false
        }

        // Compares the strings exactly. "secret1" against "Secret1" is a mismatch, and the message
        // appears under the confirm field.
        if("${binder.etCnfPwd.text}" != "${binder.etNewPwd.text}"){
            binder.cfnPasswordError.visibility = View.VISIBLE
            binder.cfnPasswordError.text ="Your confirm password and new password doesn't match"
            return false
        }
        // Checked last, so a new password equal to the current one is rejected only after it has
        // passed every other rule.
        if("${binder.etCurrentPwd.text}" == "${binder.etNewPwd.text}"){
            binder.newPasswordError.visibility = View.VISIBLE
            binder.newPasswordError.text ="Old password and New password should not be same"
            return false
        }

        return true
    }


    private fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the tapped view's window token; flag 0 requests no special hide behaviour.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
    /**
     * A status of 1 shows the loader; any other value hides it. The same status is passed to the
     * host activity.
     */
    private fun setScreenLoader(status: Int) {
        // Returns early when the fragment is detached, so a late listener callback does not touch
        // the activity.
        if(activity==null){
            return
        }
        (requireActivity() as PlainActivity).userInteraction(status)
        if  (status == 1) {
            binder.progressBar.visibility = View.VISIBLE
            binder.progressBar.animate().alpha(1.0f)
            binder.mainView.animate().alpha(0.2f)
        } else
        {
            binder.progressBar.animate().alpha(0.0f)
            // Visibility becomes GONE right away, so the fade to alpha 0 is not seen.
            binder.progressBar.visibility = View.GONE
            binder.mainView.animate().alpha(1.0f)
        }
    }
}

/*
 * Shows a login form that checks the username and password locally and then posts them to the
 * server's login endpoint through Volley. A click on the continue button hides the keyboard and
 * runs checkData, then either shows the error text or calls sendData. sendData shows a loading
 * overlay that blocks touches, and both response listeners remove it. On an "err_code" of "valid",
 * the access token goes onto the shared AppController user and into private preferences with the
 * username and encrypted password, and MainActivity replaces the task.
 */
package com.melrelio.rider.controllers.auth

import android.app.Activity
import android.content.Intent
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.main.MainActivity
import com.melrelio.rider.databinding.ActivityLoginBinding
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.User
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Pattern

class LoginActivity : AppCompatActivity() {

    private lateinit var binder: ActivityLoginBinding

    /**
     * Tracks whether etPassword currently masks its text. The toggle handler flips it, so each
     * click alternates between masked and plain.
     */
    var passwordHidden = true
    val TAG = "LOGIN_ACTIVITY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binder = ActivityLoginBinding.inflate(layoutInflater)

        setContentView(binder.root)

        window.statusBarColor = ContextCompat.getColor(this, R.color.colorAppTheme)

        setSupportActionBar(findViewById(R.id.toolbar))

        val actionBar = supportActionBar
        actionBar?.title = ""

        binder.btnContinue.setOnClickListener { view ->
            if (view != null) hideKeyboard(view)
            // checkData only writes the message into tvError and leaves it hidden, so it is made
            // visible here. sendData hides it again before the request.
            if (checkData()) sendData() else binder.tvError.visibility = View.VISIBLE
        }

        binder.tvRiderRegister.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.rider-portal.example/register/rider")
            startActivity(intent)
        }

        binder.tvError.visibility = View.GONE

        binder.passwordToggle.setOnClickListener {
            passwordHidden = if (passwordHidden) {
                binder.etPassword.transformationMethod = null
                // Puts the cursor back at the end of the text after the transformation method
                // changes.
                binder.etPassword.text?.length?.let { binder.etPassword.setSelection(it) }
                binder.passwordToggle.setImageResource(R.drawable.ic_password_show)
                false
            } else {
                binder.etPassword.transformationMethod = PasswordTransformationMethod()
                binder.etPassword.text?.length?.let { binder.etPassword.setSelection(it) }
                binder.passwordToggle.setImageResource(R.drawable.ic_password_hide)
                true
            }
        }

        // Starts with the overlay hidden and touches enabled.
        setScreenLoader(0)
    }

    /**
     * Checks run in order and only the first failing one sets the message. For example, the
     * username "12345" has 5 characters and fails the length-10 check, so the password is never
     * looked at. A pass needs exactly 10 username characters and at least 6 password characters.
     */
    private fun checkData(): Boolean {
        var status = false
        binder.tvError.visibility = View.GONE

        if (binder.etUsername.text.toString().isEmpty()) {
            binder.tvError.text = "Please enter username"
        } else if (binder.etUsername.text?.toString()?.length != 10) {
            binder.tvError.text = "Please enter valid username"
        } else if (binder.etPassword.text.toString().isEmpty()) {
            binder.tvError.text = "Please enter password"
        } else if ((binder.etPassword.text?.toString()?.length ?: 0) < 6) {
            binder.tvError.text = "Please enter valid password"
        } else {
            status = true
        }
        return status
    }

    private fun hideKeyboard(view: View) {
        val inputMethodManager: InputMethodManager =
            view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun isValidMobile(phone: String): Boolean {
        return if (!Pattern.matches("[a-zA-Z]+", phone)) {
            phone.length in 10..15
        } else false
    }

    /**
     * Status 1 shows the overlay at alpha 1.0 and dims the main view to 0.2. Any other value hides
     * the overlay and restores the main view to full alpha. Touch blocking follows the same
     * status.
     */
    private fun setScreenLoader(status: Int) {
        val progressLayout = findViewById<LinearLayout>(R.id.loadingView)
        val mainView = findViewById<ScrollView>(R.id.mainView)
        userInteraction(status)
        if (status == 1) {
            progressLayout.visibility = View.VISIBLE
            progressLayout.animate().alpha(1.0f)
            mainView.animate().alpha(0.2f)
        } else {
            progressLayout.animate().alpha(0.0f)
            progressLayout.visibility = View.GONE
            mainView.animate().alpha(1.0f)
        }
    }

    private fun userInteraction(status: Int) {
        // FLAG_NOT_TOUCHABLE makes the window ignore touches while a request is pending, so the
        // form can't be submitted again.
        if (status == 1) {
            this.window
                .setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
        } else {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    private fun sendData() {
        // The overlay goes up before queuing, and each listener starts by taking it down.
        setScreenLoader(1)

        binder.tvError.visibility = View.GONE

        val url = AppController.API_SERVER_URL + "login"

        val listener =
            Response.Listener<String?> { response: String? ->
                setScreenLoader(0)
                try {
                    val jsonObject = JSONObject(response!!)
                    Log.d(TAG, jsonObject.optString("err_code"))
                    // The comparison ignores case, so "VALID" also passes. getString throws
                    // JSONException when "err_code" or "message" is missing, and the catch below
                    // then only prints the trace.
                    if (jsonObject.getString("err_code").equals("valid", ignoreCase = true)) {
                        val data = jsonObject.getJSONObject("data")
                        val user = User()

                        user.access_token = data.getString("access_token")

                        // Keeps the user on the app-wide AppController instance so other screens
                        // can read the token.
                        AppController.instance!!.user = user

                        val editor = getSharedPreferences(AppController.PREFS, Context.MODE_PRIVATE).edit()
                        editor.putString(AppController.USER_USERNAME, binder.etUsername.text.toString())
                        editor.putString(AppController.USER_PASSWORD, AppController.instance!!.encryptPassword(binder.etPassword.text.toString()))
                        editor.putString(AppController.ACCESS_TOKEN, user.access_token)

                        // apply writes the preferences in the background without blocking the
                        // response callback.
                        editor.apply()

                        startActivity(Intent(this, MainActivity::class.java))
                        // finishAffinity closes this activity and those below it in the task, so
                        // Back does not return to the login form.
                        finishAffinity()
                        overridePendingTransition(R.anim.enter, R.anim.exit)

                    } else {
                        binder.tvError.visibility = View.VISIBLE
                        binder.tvError.setText(jsonObject.getString("message"))
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        val errorListener = Response.ErrorListener { error ->
            setScreenLoader(0)
            Toast.makeText(applicationContext, error.message, Toast.LENGTH_LONG).show()
        }

        val request: StringRequest = object : StringRequest(Request.Method.POST, url, listener, errorListener) {
            // Volley calls this when it builds the form-encoded body, so the values are read from
            // the fields at send time.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["device_type"] = "android"
                params["username"] = binder.etUsername.text.toString()
                params["password"] = binder.etPassword.text.toString()

                // Subtracting the key gives a map without "password", so only device_type and
                // username are logged.
                Log.d(TAG, (params - "password").toString())
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val apiKey = IConstants.JwtKeys.token_key
                // The Authorization header is added only when token_key is non-null. Only the
                // header names are logged.
                if (apiKey != null) {
                    params["Authorization"] = "Bearer $apiKey"
                }
                Log.d(TAG, "getHeaders: ${params.keys}")
                return params
            }
        }

        // With caching off, each login reaches the server. The policy gives a 20000 ms timeout
        // with 0 retries, so one attempt fails after 20 seconds.
        request.setShouldCache(false)
        request.setRetryPolicy(
            DefaultRetryPolicy(
                // set time out 20 second
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT,
            )
        )
        // The request is added to the queue held by the shared AppController instance.
        AppController.instance!!.addToRequestQueue(request)
    }
}

/*
 * Runs the launch sequence of the rider app. It loads the shared fonts and device ID into
 * AppController, then on every resume walks a chain of Volley requests in which each success
 * callback starts the next step. The steps are fetching the JWT, checking location permission,
 * loading app config, checking the version, and finally either an auto-login with saved
 * credentials or a delayed move to LoginActivity. A coroutine kept in the companion object
 * refreshes the JWT every ten minutes. In every step a ServerError opens the maintenance screen in
 * PlainActivity, while other errors only show a toast and stop the chain.
 */
package com.melrelio.rider.controllers.auth

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.ServerError
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.app.Config
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.controllers.main.MainActivity
import com.melrelio.rider.helpers.APIResponse
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.PermissionDialogView
import com.melrelio.rider.helpers.User
import com.melrelio.rider.models.AppConfigModel
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.HashMap
import java.util.Objects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {
    val TAG = "Splash_Activity"
    /**
     * Set in onCreate, which runs before onResume starts the request chain, so the callbacks that
     * read saved credentials or write the access token find it initialized.
     */
    private lateinit var preferences: SharedPreferences
    /**
     * Holds the delayed move to LoginActivity. Once set it is never cleared, so later passes of
     * the chain on the same instance do not start a second timer.
     */
    private var thread: Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        window.statusBarColor = ContextCompat.getColor(this, android.R.color.white)

        // Each typeface is created once here and stored on the AppController singleton, so
        // validateAPKMessage and any other code holding AppController reuse it instead of
        // reloading the asset.
        val bold = Typeface.createFromAsset(assets, "bold.ttf")
        val exBold = Typeface.createFromAsset(assets, "ex_bold.ttf")
        val regular = Typeface.createFromAsset(assets, "regular.ttf")
        val semiBold = Typeface.createFromAsset(assets, "semi_bold.ttf")
        val italic = Typeface.createFromAsset(assets, "italic.ttf")
        AppController.instance!!.fontBold = bold
        AppController.instance!!.fontExBold = exBold
        AppController.instance!!.fontRegular = regular
        AppController.instance!!.fontSemiBold = semiBold
        AppController.instance!!.fontItalic = italic
        AppController.instance!!.uniqueID = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        preferences = getSharedPreferences(AppController.PREFS, Context.MODE_PRIVATE)

        // The token arrives asynchronously and is stored only on success. A failed task leaves
        // firebaseNotificationToken as it was.
        FirebaseMessaging.getInstance().token
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        val deviceToken = it.result.toString()
                        Log.d(TAG, deviceToken)
                        AppController.instance?.firebaseNotificationToken = deviceToken
                    }
                }

    }

    override fun onResume() {
        super.onResume()

        // Because the chain starts here and not in onCreate, it runs again each time the activity
        // returns to the foreground, for example after a permission prompt or the settings screen.
        // The resumed checks in onRequestPermissionsResult depend on this.
        fetchJwtToken()
    }


    /**
     * Logs in with the saved username and password and routes on the reply. A valid err_code saves
     * the access token in AppController and in preferences, then opens PlainActivity for a pending
     * NEW_ORDER extra or MainActivity otherwise. Any other err_code, or JSON missing err_code or
     * data, sends the user to LoginActivity.
     */
    private fun sendData(username: String, password: String) {
        val request: StringRequest = object : StringRequest(Method.POST, AppController.API_SERVER_URL + "login", Response.Listener { response ->
            try {
                val jsonObject = JSONObject(response)
                val errCode = jsonObject.getString("err_code")
                if (errCode.equals("valid", ignoreCase = true)) {
                    val jsonObjectData = jsonObject.getJSONObject("data")
                    //JSON object and set to User object
                    val user = User()
                    user.access_token = jsonObjectData.getString("access_token")
                    AppController.instance!!.user = user
                    preferences.edit().putString(AppController.ACCESS_TOKEN, user.access_token).apply()
                    // Both checks are needed. The extra must exist and equal "NEW_ORDER" before
                    // the order id stored under the key "NEW_ORDER" is forwarded.
                    if (intent.hasExtra("type") && intent.getStringExtra("type") == "NEW_ORDER") {
                        val orderId = intent.getStringExtra("NEW_ORDER")
                        // This local intent shadows the activity's own intent. The removals below
                        // must therefore qualify with this@SplashActivity to clear the launching
                        // intent rather than the one just built.
                        val intent = Intent(this@SplashActivity, PlainActivity::class.java)
                        intent.putExtra("type", "NEW_ORDER")
                        intent.putExtra("NEW_ORDER", orderId)
                        startActivity(intent)
                        this@SplashActivity.intent.removeExtra("type")
                        this@SplashActivity.intent.removeExtra("NEW_ORDER")
                        this@SplashActivity.intent.data = null
                        // finishAffinity closes this activity and the ones below it in the task,
                        // so back does not return to the splash.
                        finishAffinity()
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    } else {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                        finishAffinity()
                    }
                } else {
                    startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                    finishAffinity()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                finishAffinity()
            }
        }, Response.ErrorListener { error ->
            if (error is ServerError) {
                val intent = Intent(this@SplashActivity, PlainActivity::class.java)
                intent.putExtra("type", "underMaintenance")
                intent.putExtra("underMaintenance", true)
                startActivity(intent)
                finishAffinity()
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            } else if (error is NoConnectionError) {
                Toast.makeText(this@SplashActivity, "Please connect to internet", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@SplashActivity, "Exception found, Please report to admin", Toast.LENGTH_SHORT).show()
            }
        }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["device_type"] = "android"
                params["username"] = username
                params["password"] = password
                return params
            }

            // The bearer header is added only once fetchJwtToken has stored a token. Before that,
            // the request goes without authorization.
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                if (IConstants.JwtKeys.token_key != null) {
                    headers["Authorization"] = "Bearer ${IConstants.JwtKeys.token_key}"
                }
                return headers
            }
        }
        // Caching is off, the timeout is 20000 ms and retries are zero, so the login POST is sent
        // once. A slow server ends in the generic toast branch.
        request.setShouldCache(false)
        val socketTimeout = 20000
        val policy: RetryPolicy = DefaultRetryPolicy(
                socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.retryPolicy = policy
        AppController.instance!!.addToRequestQueue(request)
    }

    /**
     * If either location permission is missing, it shows the non-cancelable PermissionDialogView
     * and goes no further. The chain can then continue only through onRequestPermissionsResult or
     * a later onResume. With both permissions granted it moves straight to appConfig.
     */
    private fun locationPermission() {
        val permissions = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (!hasPermissions(this, *permissions)) {
            val dialogView = PermissionDialogView()
            dialogView.isCancelable = false
            dialogView.show(supportFragmentManager, "dialog")
        } else {
            appConfig()
        }
    }

    /**
     * Loads the app config. A valid err_code stores it on AppController and moves to
     * validateApplication. Any other err_code, or a parse failure, which is caught and logged,
     * ends the chain with no message to the user.
     */
    private fun appConfig() {
        val request: StringRequest = object : StringRequest(Method.POST, AppController.Global_API_SERVER_URL + "app_config", Response.Listener { response ->
            try {
                Log.d(TAG, "appConfig: $response")
                // The TypeToken keeps the full generic type at runtime, so Gson can build
                // AppConfigModel for the data field instead of a plain map.
                val model = object : TypeToken<APIResponse<AppConfigModel?>?>() {}.type
                val apiResponse: APIResponse<AppConfigModel> = Gson().fromJson(response, model)
                if (apiResponse.err_code == "valid") {
                    val appConfigModel = apiResponse.data as AppConfigModel
                    Log.d(TAG, "appConfig: $appConfigModel")
                    AppController.instance?.appConfig = appConfigModel
                    validateApplication()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            error.printStackTrace()
            if (error is ServerError) {
                val intent = Intent(this@SplashActivity, PlainActivity::class.java)
                intent.putExtra("type", "underMaintenance")
                intent.putExtra("underMaintenance", true)
                startActivity(intent)
                finishAffinity()
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            } else if (error is NoConnectionError) {
                Toast.makeText(this@SplashActivity, "Please connect to internet", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@SplashActivity, "Exception found, Please report to admin", Toast.LENGTH_SHORT).show()
            }
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                // Fixed values sent with every config request. validateApplication sends the same
                // current_version but the source "android_app".
                params["current_version"] = "2"
                params["source"] = "android"
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                if (IConstants.JwtKeys.token_key != null) {
                    headers["Authorization"] = "Bearer ${IConstants.JwtKeys.token_key}"
                }
                return headers
            }
        }
        // Two retries with the default backoff multiplier of 1: the first attempt waits 20000 ms,
        // the first retry 40000 ms and the second 80000 ms.
        request.setShouldCache(false)
        val socketTimeout = 20000
        val policy: RetryPolicy = DefaultRetryPolicy(
                socketTimeout,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.retryPolicy = policy
        AppController.instance?.addToRequestQueue(request)
    }


    /**
     * The last step of the chain. It auto-logs in when credentials are saved and otherwise shows
     * the splash for two seconds before LoginActivity.
     */
    private fun validateSplashData() {
        val username = preferences.getString(AppController.USER_USERNAME, null)
        // Login is attempted only when both the stored username and the value returned by
        // decryptPassword are non-null. Otherwise the timer branch runs.
        val password = AppController.instance!!.decryptPassword(preferences.getString(AppController.USER_PASSWORD, null))
        if (username != null && password != null) {
            sendData(username, password)
        } else {
            // Only the first pass on this instance starts the timer, even if the chain reaches
            // here again after another resume.
            if (thread == null) {
                thread = object : Thread() {
                    override fun run() {
                        try {
                            // The launch sits in finally, so LoginActivity still opens if the
                            // sleep is interrupted.
                            sleep(2000)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        } finally {
                            startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                            finish()
                        }
                    }
                }
                thread!!.start()
            }
        }
    }

    /**
     * Returns true for a null context or an empty list. Otherwise it stops at the first permission
     * not granted.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results that arrive while the activity is not resumed only update state. The resume that
        // follows reruns the chain through locationPermission.
        if (requestCode == Config.LOCATION_PERMISSION_CODE) {
            // The prompt pauses this activity, and the resume that follows the answer runs the
            // chain again; only a result delivered to a resumed activity moves the chain on here.
            val resumed = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            // Both entries start as granted, so a permission absent from the results counts as
            // granted. For example, if only FINE was in the request and it was granted, COARSE
            // keeps its default and the check passes.
            val perms = HashMap<String, Int?>()
            // Initial
            perms[Manifest.permission.ACCESS_FINE_LOCATION] = PackageManager.PERMISSION_GRANTED
            perms[Manifest.permission.ACCESS_COARSE_LOCATION] = PackageManager.PERMISSION_GRANTED
            // Fill with results
            if (grantResults.isNotEmpty()) {
                // Assumes permissions and grantResults have the same length, pairing each name
                // with its result by index.
                for (i in permissions.indices) perms[permissions[i]] = grantResults[i]
                // Check for both location permissions
                if (perms[Manifest.permission.ACCESS_FINE_LOCATION] == PackageManager.PERMISSION_GRANTED
                        && perms[Manifest.permission.ACCESS_COARSE_LOCATION] == PackageManager.PERMISSION_GRANTED && resumed) {
                    appConfig()
                }
            } else {
                // With empty results, the chain continues only if the network location provider is
                // enabled. Otherwise this activity closes.
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    if (resumed) appConfig()
                } else {
                    finish()
                }
            }
        } else if (requestCode == Config.MY_PERMISSIONS_REQUEST_LOCATION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appConfig()
            } else {
                val builder = AlertDialog.Builder(this@SplashActivity)
                builder.setMessage("The Location permission is required for sending to server. Without that you can not request for your mechanic.")
                        .setCancelable(false)
                        .setPositiveButton("Open Setting") { _, _ ->
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri = Uri.fromParts("package", this@SplashActivity.packageName, null)
                            intent.data = uri
                            // Returning from the settings screen resumes this activity, which
                            // reruns the chain and checks the permissions again.
                            startActivityForResult(intent, Config.MY_PERMISSIONS_REQUEST_LOCATION)
                        }
                        .setNegativeButton("No") { dialogInterface, _ ->
                            finishAffinity()
                            dialogInterface.cancel()
                        }
                val alertDialog = builder.create()
                alertDialog.show()
            }
        }
    }

    /**
     * Checks the app version. A valid err_code means an update is required: the dialog is shown
     * and the chain stops there. Any other err_code continues to validateSplashData.
     */
    private fun validateApplication() {
        val request: StringRequest = object : StringRequest(Method.POST, AppController.API_SERVER_URL + "check_version", Response.Listener { response ->
            Log.d(TAG, "validateApplication: $response")
            try {
                // Only err_code and message are read, so the data type argument is never used.
                val model = object : TypeToken<APIResponse<Objects?>?>() {}.type
                val apiResponse: APIResponse<Objects> = Gson().fromJson(response, model)
                if (apiResponse.err_code == "valid") {
                    // A missing message throws inside the try. The catch below only logs it, so
                    // neither the dialog nor validateSplashData runs.
                    validateAPKMessage(apiResponse.message!!)
                } else {
                    validateSplashData()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            if (error is ServerError) {
                val intent = Intent(this@SplashActivity, PlainActivity::class.java)
                intent.putExtra("type", "underMaintenance")
                intent.putExtra("underMaintenance", true)
                startActivity(intent)
                finishAffinity()
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            } else if (error is NoConnectionError) {
                Toast.makeText(this@SplashActivity, "Please connect to internet", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@SplashActivity, "Exception found, Please report to admin", Toast.LENGTH_SHORT).show()
            }
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["current_version"] = "2"
                params["source"] = "android_app"
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                if (IConstants.JwtKeys.token_key != null) {
                    headers["Authorization"] = "Bearer ${IConstants.JwtKeys.token_key}"
                }
                return headers
            }
        }
        // Zero retries, so the check is sent once with a 20000 ms timeout.
        request.setShouldCache(false)
        val socketTimeout = 20000
        val policy: RetryPolicy = DefaultRetryPolicy(
                socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.retryPolicy = policy
        AppController.instance!!.addToRequestQueue(request)
    }

    /**
     * Shows the update notice. Its only button sends the user to the app's store page.
     */
    fun validateAPKMessage(message: String) {
        val builder = AlertDialog.Builder(this@SplashActivity, R.style.myDialog)
        builder.setTitle("New updates")
        builder.setMessage(message)
                .setPositiveButton("OK") { _, _ ->
                    val appPackageName = packageName
                    try {
                        // The market scheme opens the store app. If no activity handles it, the
                        // web store page opens instead.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                    } catch (e: ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                    }
                }
        val dialog = builder.create()
        // Because the dialog is not cancelable, back cannot dismiss it, and the splash never moves
        // past it.
        dialog.setCancelable(false)
        dialog.show()
        // The title and button views exist only after show, so they are styled afterwards. button1
        // is the positive OK button.
        val titleView = dialog.window!!.findViewById<TextView>(R.id.alertTitle)
        val okButton = dialog.window!!.findViewById<Button>(android.R.id.button1)
        titleView.typeface = AppController.instance!!.fontRegular
        okButton.typeface = AppController.instance!!.fontExBold
        okButton.setTextColor(ContextCompat.getColor(this@SplashActivity, R.color.colorSecondaryBrand))
    }


    /**
     * The first step of the chain. It requests a JWT using the fixed keys, stores it and starts
     * the refresh loop, then moves to locationPermission.
     */
    private fun fetchJwtToken() {
        val request = object : StringRequest(Method.POST, AppController.Global_API_SERVER_URL + "api_key/generate_token", Response.Listener { response ->
            try {
                Log.d(TAG, "fetchJwtToken")
                val jsonObject = JSONObject(response)
                val errCode = jsonObject.getString("err_code")
                if (errCode.equals("valid")) {
                    // The loop waits ten minutes before its first refresh, so the token stored on
                    // the next line is in place long before then. It replaces the loop of an
                    // earlier pass, so one loop runs at a time.
                    tokenRefresh?.cancel()
                    tokenRefresh = startTokenRefresh()
                    IConstants.JwtKeys.token_key = jsonObject.getString("data")
                    // token_key is set before locationPermission, so app_config and every later
                    // request carry the bearer header.
                    locationPermission()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            error.printStackTrace()
            if (error is ServerError) {
                val intent = Intent(this@SplashActivity, PlainActivity::class.java)
                intent.putExtra("type", "underMaintenance")
                intent.putExtra("underMaintenance", true)
                startActivity(intent)
                finishAffinity()
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            } else if (error is NoConnectionError) {
                Toast.makeText(this@SplashActivity, "Please connect to internet", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@SplashActivity, "Exception found, Please report to admin", Toast.LENGTH_SHORT).show()
            }
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                // The credentials come from IConstants.JwtKeys. This request overrides no
                // getHeaders, so it sends no Authorization header.
                params["type"] = IConstants.JwtKeys.type
                params["apikey"] = IConstants.JwtKeys.apikey
                params["pwd"] = IConstants.JwtKeys.pwd
                // Only the parameter names are logged, not their values.
                Log.d(TAG, params.keys.toString())
                return params
            }

        }
        request.setShouldCache(false)
        val socketTimeout = 20000
        val policy: RetryPolicy = DefaultRetryPolicy(
                socketTimeout,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.retryPolicy = policy
        AppController.instance?.addToRequestQueue(request)
    }


    /**
     * Sends the same request as fetchJwtToken but only replaces token_key, without touching the
     * chain. Its error branch is the same as the others, so a ServerError during a timed refresh
     * also opens the maintenance screen.
     */
    private fun updateJwtToken() {
        val request = object : StringRequest(Method.POST, AppController.Global_API_SERVER_URL + "api_key/generate_token", Response.Listener { response ->
            try {
                Log.d(TAG, "updateJwtToken")
                val jsonObject = JSONObject(response)
                val errCode = jsonObject.getString("err_code")
                if (errCode.equals("valid")) {
                    IConstants.JwtKeys.token_key = jsonObject.getString("data")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            error.printStackTrace()
            if (error is ServerError) {
                val intent = Intent(this@SplashActivity, PlainActivity::class.java)
                intent.putExtra("type", "underMaintenance")
                intent.putExtra("underMaintenance", true)
                startActivity(intent)
                finishAffinity()
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            } else if (error is NoConnectionError) {
                Toast.makeText(this@SplashActivity, "Please connect to internet", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@SplashActivity, "Exception found, Please report to admin", Toast.LENGTH_SHORT).show()
            }
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["type"] = IConstants.JwtKeys.type
                params["apikey"] = IConstants.JwtKeys.apikey
                params["pwd"] = IConstants.JwtKeys.pwd
                Log.d(TAG, params.keys.toString())
                return params
            }

        }
        request.setShouldCache(false)
        val socketTimeout = 20000
        val policy: RetryPolicy = DefaultRetryPolicy(
                socketTimeout,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.retryPolicy = policy
        AppController.instance?.addToRequestQueue(request)
    }

    // Refreshes the JWT token every ten minutes while the scope is active
    fun startTokenRefresh(): Job = GlobalScope.launch(Dispatchers.IO) {
        // isActive is checked on each pass, and cancel also ends a pending delay, so a cancelled
        // job stops without another request.
        while (isActive) {
            // 600000 ms is ten minutes. updateJwtToken only enqueues the request, and Volley
            // delivers its callbacks on the main thread.
            delay(600000)
            updateJwtToken()
            Log.d(TAG, "startTokenRefresh: token requested")
        }
    }

    companion object {
        /**
         * Kept in the companion object, so it is shared across all SplashActivity instances. A new
         * instance's fetchJwtToken can therefore cancel the loop left by an earlier one.
         */
        private var tokenRefresh: Job? = null
    }
}

package com.melrelio.rider.controllers.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.melrelio.rider.R
import com.melrelio.rider.helpers.ICallback
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.internetActive
import com.melrelio.rider.internet.ConnectionStateMonitor
import com.melrelio.rider.services.LocationListenerService
import com.google.android.material.snackbar.Snackbar

/**
 * Base for screens. It shows an offline snackbar while there is no connection and handles the
 * location permission checks.
 */
open class BaseActivity: AppCompatActivity() {
    private var internetSnackBar: Snackbar? = null
    private var alertDialog: AlertDialog? = null
    var holdDraftSave: Boolean = false
    var permissionStatus = MutableLiveData<Boolean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(!internetActive(this)){
            if (internetSnackBar != null) {
                internetSnackBar!!.dismiss()
            }
            // The old snackbar is dismissed first, so only one offline bar is tracked at a time.
            internetSnackBar = setRedSnackBar()
        }
        val connectionState = ConnectionStateMonitor()
        connectionState.enable(this)
        // Observation is tied to this activity's lifecycle, so updates stop once it is destroyed.
        connectionState.observer.observe(this, { aBoolean: Boolean ->
            if (aBoolean) {
                if (internetSnackBar != null) {
                    internetSnackBar!!.dismiss()
                }
            } else {
                if (internetSnackBar != null) {
                    internetSnackBar!!.dismiss()
                }
                internetSnackBar = setRedSnackBar()
            }
        })
    }

    private fun setRedSnackBar(): Snackbar {
        // LENGTH_INDEFINITE keeps the bar up until the connection observer dismisses it.
        val snackbar = Snackbar
            .make(findViewById(android.R.id.content),
                "It seems that you are offline. Please check your internet connectivity",
                Snackbar.LENGTH_INDEFINITE)
        val sbView = snackbar.view
        val textView = sbView.findViewById<TextView>(R.id.snackbar_text)
        textView.maxLines = 5
        textView.ellipsize = TextUtils.TruncateAt.END
        sbView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_red_dark))
        textView.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        snackbar.show()
        return snackbar
    }

    fun checkPermissions(
        allow: Boolean,
        callback: ICallback? = null
    ): Boolean {
        // ACCESS_BACKGROUND_LOCATION exists only from API 29. Before that, foreground location
        // also covers background use.
        val permissions: Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                arrayOf(
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
            } else {
                arrayOf(
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
        // Returns true only when every listed permission is granted. When a request is shown, the
        // callback is not called, and the result arrives later through permissionStatus.
        if (!hasPermissions(this, *permissions)) {
            if (allow) {
                // From Android 11 a request holding background location beside the foreground
                // ones is refused whole, so foreground location is asked for first and background
                // location on its own once that is granted.
                val ask = when {
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> permissions
                    hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION) ->
                        arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    else -> permissions.filter { it != Manifest.permission.ACCESS_BACKGROUND_LOCATION }.toTypedArray()
                }
                // The request code must match the one handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, ask, IConstants.PermissionCode.app_permission)
                return false
            } else {
                callback?.delegate(false)
            }
            return false
        } else {
            callback?.delegate(true)
            // postValue delivers to observers later on the main thread, not before this method
            // returns.
            permissionStatus.postValue(true)
            return true
        }
    }

    private fun hasPermissions(
        context: Context?,
        vararg permissions: String
    ): Boolean {
        // An empty permission list counts as granted.
        for (permission in permissions) {
            if (ActivityCompat.checkSelfPermission(
                    context!!,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            IConstants.PermissionCode.app_permission -> {
                // This re-checks the actual grant state instead of reading grantResults, so one
                // denied permission posts false, and so does an interrupted request's empty list.
                if (permissions.isNotEmpty() && hasPermissions(this, *permissions)) {
                    permissionStatus.postValue(true)
                    // Foreground location granted: background location is asked for next.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasPermissions(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        checkPermissions(true)
                    }
                } else {
                    permissionStatus.postValue(false)
                }
            }
        }
    }

     fun openPermissionWarning() {
         // holdDraftSave stays true while the user is in settings. Only Cancel resets it.
         holdDraftSave = true
        val builder = AlertDialog.Builder(this@BaseActivity)
        builder.setTitle(getString(R.string.hint_permission_title))
        builder.setMessage(getString(R.string.hint_please_allow_permission))
            .setPositiveButton(getString(R.string.hint_settings)) { _, _ ->
                alertDialog?.cancel()
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Opens this app's details page in system settings, where permissions can be
                // granted by hand.
                val uri: Uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
                overridePendingTransition(R.anim.enter, R.anim.exit)
            }
            .setNegativeButton(getString(R.string.hint_cancel)) { dialog, _ ->
                holdDraftSave = false
                dialog.dismiss()
            }
        alertDialog = builder.create()
        // The dialog cannot be dismissed by back or an outside touch, so the user must pick
        // Settings or Cancel.
        alertDialog?.setCancelable(false)
        alertDialog?.show()
        // The dialog buttons exist only after show(). button1 is the positive button and button2
        // the negative one.
        val positive = alertDialog?.window?.findViewById<Button>(android.R.id.button1)
        val negative = alertDialog?.window?.findViewById<Button>(android.R.id.button2)
        positive?.setTextColor(
            ContextCompat.getColor(
                this, android.R.color.holo_green_dark
            ))
        negative?.setTextColor(
            ContextCompat.getColor(
                this, android.R.color.holo_red_dark
            ))
    }

    fun startLocationService() {
        val locationService = Intent(applicationContext, LocationListenerService::class.java)
        // From Android 8.0 a started service must be foreground, so LocationListenerService is
        // expected to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(locationService)
        } else {
            startService(locationService)
        }
    }

    fun userInteraction(status: Int) {
        // A status of 1 blocks all touches. Any other value restores them.
        if (status == 1) window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        else window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun setSnackBar(message: String) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
    }

}

/*
 * Obtains the device location for an activity and reports it to a listener. locationUpdates checks
 * location permissions, then builds a Play Services client whose onConnected callback checks the
 * location settings. Depending on that result it fetches a single fix, launches the system
 * resolution dialog or offers the location settings screen. Each fix is stored in
 * AppController.instance.latLng before the listener is told. When a fix arrives through
 * onLocationChanged and shared preferences flag an accepted order, the position is also written
 * under that order's reference in Firebase Realtime Database.
 */
package com.melrelio.rider.helpers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.melrelio.rider.app.AppController
import com.melrelio.rider.app.Config
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.FirebaseDatabase

class LocationUpdates : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    private var TAG = "LOCATION_UPDATES"
    private var mGoogleApiClient: GoogleApiClient? = null
    private val locationSettingsRequestCode = 199
    private var mLocationRequest: LocationRequest? = null


    private var result: PendingResult<LocationSettingsResult>? = null
    /**
     * Set by locationUpdates. It receives fixes from both getActualLocation and onLocationChanged.
     */
    var locationListener: OnLocationChangeListener? = null

    /**
     * onConnected and the settings callback dereference this with !!, so locationUpdates must have
     * run before the client connects.
     */
    var activity : Activity? = null


    fun locationUpdates(activity: Activity, listener: OnLocationChangeListener) {
        this.locationListener = listener
        this.activity = activity
        val permission =
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // When either permission is missing, only the request is made and no location is fetched.
        // The answer goes to the activity under Config.LOCATION_PERMISSION_CODE.
        if (!hasPermissions(activity, *permission)) {
            Log.d(TAG, "REQUEST")
            ActivityCompat.requestPermissions(activity, permission, Config.LOCATION_PERMISSION_CODE)
        } else {
            Log.d(TAG, "REQUEST_LOCATION")
            getCurrentLocation(activity)
        }

    }


    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        // A null context or an empty permission list both count as granted.
        if (context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }


    /**
     * A new client is built on every call, and the one before is disconnected. Work continues in
     * onConnected once it connects.
     */
    private fun getCurrentLocation(activity: Activity) {
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = GoogleApiClient.Builder(activity)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this).build()
        mGoogleApiClient?.connect()
    }


    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest.create()
        // The single-argument getInt throws SettingNotFoundException when the setting is absent.
        val locationMode = Settings.Secure.getInt(activity!!.contentResolver, Settings.Secure.LOCATION_MODE)
        Log.d(TAG + "_ON_CON", locationMode.toString())
        // Battery saving maps to balanced accuracy and high accuracy maps to high accuracy. Any
        // other mode, such as sensors only or off, gets the no-power priority.
        when (locationMode) {
            Settings.Secure.LOCATION_MODE_BATTERY_SAVING -> mLocationRequest!!.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            Settings.Secure.LOCATION_MODE_HIGH_ACCURACY -> mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            else -> mLocationRequest!!.priority = LocationRequest.PRIORITY_NO_POWER
        }
        // The interval values are in milliseconds: a 30 s target interval and updates no faster
        // than every 5 s.
        mLocationRequest!!.interval = 30000
        mLocationRequest!!.fastestInterval = 5000

        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest!!)
        builder.setAlwaysShow(true)
        result = if (mGoogleApiClient != null) {
            LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient!!, builder.build())
        } else {
            null
        }
        // The callback branches on the settings status code. Status codes other than the three
        // handled below are ignored.
        result!!.setResultCallback { result ->
            val status = result.status
            when (status.statusCode) {
                // The system dialog's outcome is delivered to the activity's onActivityResult with
                // request code 199, not back to this class.
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                    status.startResolutionForResult(activity!!, locationSettingsRequestCode)
                } catch (ignored: IntentSender.SendIntentException) {
                    val lm: LocationManager = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    if(lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                        getActualLocation(activity!!)

                }

                // With the network provider on, a fix is fetched directly. Otherwise the user is
                // asked to open the location settings, and "No" only dismisses the dialog.
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    val service = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    if (service.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        getActualLocation(activity!!)
                    } else {
                        val alertDialog = AlertDialog.Builder(activity!!)
                        alertDialog.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                            .setCancelable(false)
                            .setPositiveButton("Yes") { _, _ -> activity!!.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                            .setNegativeButton("No") { dialog, _ ->
                                dialog.cancel()

                            }
                        val alert = alertDialog.create()
                        alert.show()
                    }
                }

                LocationSettingsStatusCodes.SUCCESS -> getActualLocation(activity!!)
            }

        }

    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    /**
     * Requests one fix through SingleShotLocationProvider. It stores the fix globally before
     * notifying the listener, so the listener can read AppController.instance.latLng.
     */
    private fun getActualLocation(context: Activity) {
        Log.d(TAG,"CALL_ACTUAL_LOCATION")
        SingleShotLocationProvider.requestSingleUpdate(context, object : SingleShotLocationProvider.LocationCallback {
            override fun onNewLocationAvailable(latLng: SingleShotLocationProvider.GPSCoordinates) {
                val mLatLng = LatLng(latLng.latitude, latLng.longitude)
                Log.d(TAG, mLatLng.latitude.toString())
                Log.d(TAG, mLatLng.longitude.toString())
                AppController.instance!!.latLng = mLatLng

                Log.d(TAG,"CALL_INSIDE")
                locationListener!!.onLocationInteraction(mLatLng)
            }
        })
    }

    override fun onLocationChanged(location: Location) {
        val latLng = LatLng(location.latitude, location.longitude)
        val locationText = "Latitude : " + location.latitude + " - Longitude : " + location.longitude

        // Every fix is shown to the user as a short toast.
        Toast.makeText(activity, locationText, Toast.LENGTH_SHORT).show()

        // This must happen before updateLocation, which reads the position from AppController
        // rather than from the method argument.
        AppController.instance!!.latLng = latLng
        if (locationListener != null)
            locationListener!!.onLocationInteraction(latLng)

        val preferences= AppController.instance!!.sharedPreferences
        val isOrderAccepted=preferences.getBoolean(AppController.LOCATION_UPDATES,false)
        val referenceID=preferences.getString(AppController.REFERENCE_ID,null)
        // A position is pushed only when the LOCATION_UPDATES flag is true and a REFERENCE_ID is
        // stored. A missing flag defaults to false.
        if(isOrderAccepted && referenceID!=null){
            updateLocation(referenceID)
        }




    }
    /**
     * setValue replaces the whole driver_point child under the reference path with string
     * coordinates. For example, refID "abc" at 12.5, 77.6 gives abc/driver_point = {latitude:
     * "12.5", longitude: "77.6"}.
     */
    private fun updateLocation(refID:String)
    {
        val firebaseDatabase=FirebaseDatabase.getInstance()
        val orderRef=firebaseDatabase.getReference(refID).child("driver_point")
        val map=HashMap<String,String>()
        map["latitude"]= AppController.instance!!.latLng!!.latitude.toString()
        map["longitude"]=AppController.instance!!.latLng!!.longitude.toString()
        orderRef.setValue(map)
    }



    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    /**
     * Implemented by callers of locationUpdates to receive each fix as a LatLng.
     */
    interface OnLocationChangeListener {
        fun onLocationInteraction(latLng: LatLng)
    }
}

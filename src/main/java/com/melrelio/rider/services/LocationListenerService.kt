/*
 * Runs as a foreground location service that asks the fused provider for a fix about once a second
 * and sends each fix to up to three places: a broadcast limited to this app's package, the shared
 * AppController position, and, depending on distance from a held anchor point, a Firebase node per
 * order and a server POST. onStartCommand reads the last known fix, registers the update callback
 * and builds the broadcast intent. Both the last-fix path and the callback path end in
 * locationUpdateInApplication, which broadcasts and then runs the distance checks.
 * IConstants.DEFAULTS.holdRiderLatLng is the anchor shared by the start-up seed, the distance
 * checks and the server response.
 */
package com.melrelio.rider.services

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.helpers.IConstants
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.FirebaseDatabase
import org.json.JSONArray
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Objects
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class LocationListenerService : Service(), LocationListener {
    private val TAG = "CM_LOCATION_SERVICES"
    private var mLocationRequest: LocationRequest? = null
    private var locationCallback: LocationCallback? = null
    /**
     * Latest fix from either the last-location read or the update callback; the broadcast and
     * distance code read it from here.
     */
    var location: Location? = null
    /**
     * Broadcast intent reused for every fix; its extras are overwritten in place, so each
     * broadcast carries only the newest coordinates.
     */
    var intent: Intent? = null


    override fun onCreate() {
        super.onCreate()
        instance = this
        // The channel and the foreground start happen only on API 26 and up; below that the
        // service runs as a plain started service with no notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.app_name) + " using your location",
                    NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = Objects.requireNonNull(getSystemService(NOTIFICATION_SERVICE)) as NotificationManager
            manager.createNotificationChannel(channel)
            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("").build()
            // On API 34 and up the location foreground type is passed explicitly; older releases
            // use the two-argument form.
            if (Build.VERSION.SDK_INT >= 34) {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            } else {
                startForeground(1, notification)
            }
        }
    }

    override fun onDestroy() {
        // Unregisters the callback so the fused client stops calling into a destroyed service; it
        // is still null if permissions were never granted.
        locationCallback?.let { LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it) }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Each start reads the last fix again and registers updates again; START_STICKY asks the
     * system to restart the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        getLastLocation()
        startLocationUpdates()
        // Setting the package means only this app's receivers get the coordinates.
        this.intent = Intent(receiverAction).setPackage(packageName)
        return START_STICKY
    }

    override fun onLocationChanged(location: Location) {
        this.location = location
        locationUpdateInApplication()
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // Asks for a fix about every 1000 ms and leaves the other request settings at the builder
        // defaults.
        mLocationRequest = LocationRequest.Builder(1000L).build()
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(mLocationRequest!!)
        val locationSettingsRequest = builder.build()
        val settingsClient = LocationServices.getSettingsClient(this)
        settingsClient.checkLocationSettings(locationSettingsRequest)
        // Both fine and coarse permission must be granted; otherwise no updates are registered and
        // locationCallback keeps its earlier value.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            val locationProviderClient = LocationServices.getFusedLocationProviderClient(this)
            val locationTask = locationProviderClient.lastLocation
            // Seeds the shared position and the distance anchor; a null last fix leaves both
            // unchanged.
            locationTask.addOnSuccessListener { loc ->
                if (loc != null) {
                    val latLng = LatLng(loc.latitude, loc.longitude)
                    AppController.instance?.latLng = latLng
                    IConstants.DEFAULTS.holdRiderLatLng = latLng
                }
            }
            val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            // A repeated start replaces the callback of the one before.
            locationCallback?.let { mFusedLocationClient.removeLocationUpdates(it) }
            locationCallback = object : LocationCallback() {
                        override fun onLocationResult(locationResult: LocationResult) {
                            location = locationResult.lastLocation
                            val lastLocation = locationResult.lastLocation
                            if (lastLocation != null) {
                                onLocationChanged(lastLocation)
                            }
                        }
                    }
            // Results are delivered on the main looper, so fix handling and the broadcasts run on
            // the main thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest!!, locationCallback!!, Looper.getMainLooper())
        }
    }

    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        val mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val locationTask = mFusedLocationProviderClient.lastLocation
            // The last fix may be null, in which case locationUpdateInApplication does nothing.
            locationTask.addOnSuccessListener { location: Location? ->
                this.location = location
                locationUpdateInApplication()
            }.addOnFailureListener { e: Exception -> e.printStackTrace() }
        }
    }

    /**
     * Broadcasts the fix as string extras named latitude and longitude, then runs the distance
     * checks; a null fix skips both steps.
     */
    private fun locationUpdateInApplication() {
        if (location != null) {
            intent?.putExtra("latitude", location!!.latitude.toString())
            intent?.putExtra("longitude", location!!.longitude.toString())
            sendBroadcast(intent)
            updateLocationInStorage()
        }
    }

    private fun updateLocationInStorage() {
        if (location != null) {
            var distance = 0.0
            // A fix at exactly zero latitude or longitude is broadcast but not sent anywhere.
            if (location!!.latitude != 0.0 && location!!.longitude != 0.0) {
                var orderRefId: String? = null
                // Nothing is uploaded until an anchor exists, either from the last fix read at
                // start or from an earlier 200 m update.
                if (IConstants.DEFAULTS.holdRiderLatLng?.latitude != null && IConstants.DEFAULTS.holdRiderLatLng?.longitude != null) {
                    distance = calculateDistance(location!!.latitude, location!!.longitude,
                            IConstants.DEFAULTS.holdRiderLatLng?.latitude!!, IConstants.DEFAULTS.holdRiderLatLng?.longitude!!)
                    val latLng = LatLng(location!!.latitude, location!!.longitude)
                    val pref = AppController.instance?.sharedPreferences
                    if (pref != null) {
                        orderRefId = pref.getString(AppController.REFERENCE_ID, null)
                    }

                    AppController.instance?.latLng = latLng
                    val appConfig = AppController.instance?.appConfig
                    if (appConfig != null) {
                        // Firebase is written for every fix at least 100 m from the anchor, and
                        // the anchor does not move here, so a rider 150 m away keeps writing on
                        // each fix until 200 m is reached.
                        if (appConfig.enable_order_live_tracking == true && distance >= 100) {
                            updateOrderRefToFireBase(orderRefId, location)
                            Log.d(TAG, "Updated_To_Firebase: $latLng")
                        }
                    }

                    // At 200 m or more the server is updated and the anchor moves to this fix, so
                    // later distances are measured from here.
                    if (distance >= 200) {
                        AppController.instance?.latLng = latLng
                        updateLocation()
                        IConstants.DEFAULTS.holdRiderLatLng = latLng
                        Log.d(TAG, "startLocationUpdates_1: $latLng")
                    }
                }
            }
        }
    }

    /**
     * Computes the haversine distance, returned in metres rounded up to two decimals. For a 0.001
     * degree latitude step, 6371 km times 1.745e-5 rad is about 0.11119 km, which comes back as
     * 111.20. The modulo keeps only the part below 1000 km before it is scaled to metres.
     */
    private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val earthRadiusKm = 6371

        val latDistance = Math.toRadians(lat2 - lat1)
        val lonDistance = Math.toRadians(lon2 - lon1)
        val a = sin(latDistance / 2) * sin(latDistance / 2) + (cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2))
                * sin(lonDistance / 2) * sin(lonDistance / 2))
        val c = 2 * asin(sqrt(a))
        val distance = earthRadiusKm * c
        return BigDecimal((distance % 1000.0 * 1000.0).toString()).setScale(2, RoundingMode.UP).toDouble()
    }

    /**
     * Does nothing when AppController holds no user.
     */
    private fun updateLocation() {
        if (AppController.instance?.user == null) {
            return
        }
        val strReq: StringRequest = object : StringRequest(Method.POST, AppController.API_SERVER_URL + "update_location",
                Response.Listener { response: String ->
                    Log.d(TAG, "updateLocation: $response")
                    // On success the anchor is reset to the shared position as it stands now,
                    // which may be newer than the fix that caused the request.
                    val latLng = AppController.instance?.latLng
                    if (latLng != null) IConstants.DEFAULTS.holdRiderLatLng = LatLng(latLng.latitude, latLng.longitude)
                },
                Response.ErrorListener { error: VolleyError ->
                    Toast.makeText(this@LocationListenerService, "Exception found - " + error.message, Toast.LENGTH_LONG).show()
                }) {
            // Volley calls this when it builds the request body, not when the request is queued,
            // so the request carries the shared position at send time.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                if (AppController.instance?.user != null) {
                    params["access_token"] = AppController.instance?.user?.access_token.toString()
                    if (AppController.instance?.latLng != null) {
                        params["latitude"] = AppController.instance?.latLng?.latitude.toString()
                        params["longitude"] = AppController.instance?.latLng?.longitude.toString()
                    }
                }
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                val tokenKey = IConstants.JwtKeys.token_key
                if (tokenKey != null) {
                    headers["Authorization"] = "Bearer $tokenKey"
                }
                // Only header names are logged so the bearer token stays out of the log
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }
        strReq.setShouldCache(false)
        // The request has a 20 s timeout and no retries. The anchor has already moved, so a failed
        // upload is not tried again until the rider moves another 200 m.
        strReq.setRetryPolicy(DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        AppController.instance?.addToRequestQueue(strReq)
    }

    private fun updateOrderRefToFireBase(refIDJson: String?, location: Location?) {
        Log.e("updateOrderRefToFireBase", ": $refIDJson   $location")
        // The stored reference is a JSON array string of ids; if it is null or empty, nothing is
        // written.
        if (refIDJson == null || refIDJson.isEmpty()) return
        // A parse failure is caught and printed, so no id is written.
        try {
            val ids = JSONArray(refIDJson)
            Log.d(TAG, "onLocationChanged: $ids")
            if (ids.length() > 0) {
                for (i in 0 until ids.length()) {
                    val refId = ids[i]
                    Log.d(TAG, "onLocationChanged: $refId")
                    fireBaseLocationUpdate(refId.toString(), LatLng(location!!.latitude, location.longitude))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun fireBaseLocationUpdate(refId: String, latLng: LatLng) {
        val firebaseDatabase = FirebaseDatabase.getInstance()
        // Each id is used as a top-level database path, and setValue replaces the whole
        // driver_point child with the two string coordinates.
        val databaseReference = firebaseDatabase.getReference(refId).child("driver_point")
        val updateLocation = HashMap<String, String>()
        updateLocation["latitude"] = latLng.latitude.toString()
        updateLocation["longitude"] = latLng.longitude.toString()
        databaseReference.setValue(updateLocation)
    }

    companion object {
        private const val CHANNEL_ID = "pc_location"
        /**
         * Points at the most recently created service.
         */
        var instance: LocationListenerService? = null
        /**
         * Action for the coordinate broadcast. It is read each time a start command builds the
         * intent, so changing it affects only later starts.
         */
        var receiverAction = "service.receiver"
    }
}

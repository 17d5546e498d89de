/*
 * Resolves LocationManager from the given context and turns the platform Location into
 * GPSCoordinates before handing it to the caller's LocationCallback. With both providers off,
 * nothing is requested and the callback never runs.
 */
package com.melrelio.rider.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Looper

/**
 * One location fix from LocationManager: the network provider when it is enabled, otherwise GPS.
 * The callback runs once, on the main looper.
 */
object SingleShotLocationProvider {

    interface LocationCallback {
        fun onNewLocationAvailable(latLng: GPSCoordinates)
    }

    /**
     * Only latitude and longitude are kept. Accuracy and time are dropped.
     */
    class GPSCoordinates(val latitude: Double, val longitude: Double)

    /**
     * The caller must already hold a location permission, because LocationManager throws
     * SecurityException without one.
     */
    @SuppressLint("MissingPermission")
    fun requestSingleUpdate(context: Context, callback: LocationCallback) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            LocationManager.NETWORK_PROVIDER
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LocationManager.GPS_PROVIDER
        } else {
            return
        }
        /**
         * With the main looper, the callback runs on the main thread whatever thread called this.
         */
        locationManager.requestSingleUpdate(provider, { location ->
            callback.onNewLocationAvailable(GPSCoordinates(location.latitude, location.longitude))
        }, Looper.getMainLooper())
    }
}

// Stand-in for Google Play services location (a host program on a phone, absent here). Fixes come
// for real from android.location.LocationManager; the settings check answers from whether a
// location provider is enabled. Task is the real one, from play-services-tasks.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class LocationRequest private constructor(var interval: Long) {
    var priority = PRIORITY_HIGH_ACCURACY
    var fastestInterval = interval

    class Builder(private val interval: Long) {
        fun build() = LocationRequest(interval)
    }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
        const val PRIORITY_NO_POWER = 105

        @JvmStatic
        fun create() = LocationRequest(3_600_000L)
    }
}

class LocationSettingsRequest private constructor(val requests: List<LocationRequest>) {
    class Builder {
        private val requests = ArrayList<LocationRequest>()
        fun addLocationRequest(request: LocationRequest): Builder = apply { requests.add(request) }
        fun setAlwaysShow(show: Boolean): Builder = this
        fun build() = LocationSettingsRequest(requests)
    }
}

object LocationSettingsStatusCodes {
    const val SUCCESS = 0
    const val RESOLUTION_REQUIRED = 6
    const val SETTINGS_CHANGE_UNAVAILABLE = 8502
}

class LocationSettingsResult(val status: Status)

class LocationSettingsResponse

class LocationResult(private val locations: List<Location>) {
    val lastLocation: Location? get() = locations.lastOrNull()
}

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

interface LocationListener {
    fun onLocationChanged(location: Location)
}

class SettingsApi internal constructor() {
    /**
     * The request is not read: the answer comes only from whether GPS or network location is on,
     * unlike Play services, which checks the settings against what the request asks for.
     */
    fun checkLocationSettings(client: GoogleApiClient, request: LocationSettingsRequest): PendingResult<LocationSettingsResult> =
        PendingResult(LocationSettingsResult(settingsStatus(client.context)))
}

class SettingsClient internal constructor(private val context: Context) {
    /**
     * The request is not read, and failure comes as an IllegalStateException, while Play services
     * fails the task with an ApiException, a ResolvableApiException when the user can fix the
     * setting.
     */
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        if (settingsStatus(context).statusCode == LocationSettingsStatusCodes.SUCCESS) Tasks.forResult(LocationSettingsResponse())
        else Tasks.forException(IllegalStateException("location is off"))
}

class FusedLocationProviderClient internal constructor(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    val lastLocation: Task<Location>
        @SuppressLint("MissingPermission")
        get() = Tasks.forResult(manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })

    /**
     * Only the request's interval is used; priority and fastestInterval are ignored, unlike the
     * fused provider, which honours both.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper): Task<Void> {
        // one stream of fixes, from the most precise provider that is on
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).firstOrNull { manager.isProviderEnabled(it) }
            ?: return Tasks.forException(IllegalStateException("location is off"))
        val listener = android.location.LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners.put(callback, listener)?.let { manager.removeUpdates(it) }
        manager.requestLocationUpdates(provider, request.interval, 0f, listener, looper)
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Tasks.forResult(null)
    }

    private companion object {
        // the callbacks of every client, as one device-wide location service keeps them
        val listeners = HashMap<LocationCallback, android.location.LocationListener>()
    }
}

object LocationServices {
    @JvmField
    val API = Api()

    @JvmField
    val SettingsApi = SettingsApi()

    @JvmStatic
    fun getSettingsClient(context: Context) = SettingsClient(context)

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

private fun settingsStatus(context: Context): Status {
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val on = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    return if (on) Status(LocationSettingsStatusCodes.SUCCESS)
    else Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
}

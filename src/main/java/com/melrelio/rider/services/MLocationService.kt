/*
 * Builds a broadcast intent when the service is created and holds a listener slot; the service is
 * started, not bound, and onStart only calls the base class.
 */
package com.melrelio.rider.services

import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.IBinder

class MLocationService : Service() {
    var locationManager: LocationManager? = null
    var intent: Intent? = null
    var broadcastAction: String? = "Broad cast action"


    var previousBestLocation: Location? = null
    var mListener: Void? = null
    override fun onCreate() {
        super.onCreate()
        intent = Intent(broadcastAction)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStart(intent: Intent?, startid: Int) {
        super.onStart(intent, startid)
    }

    companion object {
        /**
         * A companion slot shared by all instances and separate from the instance property of the
         * same name; bindListener replaces any earlier listener.
         */
        private var mListener: MLocationListener? = null
        fun bindListener(listener: MLocationListener) {
            mListener = listener
        }
    }
}

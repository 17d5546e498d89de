/*
 * Reports network availability through a LiveData. After enable registers this callback for
 * networks that have cellular or Wi‑Fi transport, onAvailable posts true and onLost posts false.
 */
package com.melrelio.rider.internet

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData

class ConnectionStateMonitor : ConnectivityManager.NetworkCallback() {
    /**
     * postValue is used because network callbacks can arrive off the main thread, and observers
     * receive the latest value on the main thread.
     */
    var observer = MutableLiveData<Boolean>()
    private val networkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build()

    @SuppressLint("MissingPermission")
    fun enable(context: Context) {
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A failed registration is only printed, and observer then receives no values.
            connectivityManager.registerNetworkCallback(networkRequest, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAvailable(network: Network) {
        observer.postValue(true)
    }

    override fun onLost(network: Network) {
        observer.postValue(false)
    }
}

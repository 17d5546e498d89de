/*
 * Reports whether any network the system currently knows about declares the internet capability,
 * by checking each network in turn.
 */
package com.melrelio.rider.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Suppresses the deprecation warning raised by the allNetworks accessor.
 */
@Suppress("DEPRECATION")
fun internetActive(context: Context): Boolean {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val networks = connectivityManager.allNetworks
    var hasInternet = false
    if (networks.isNotEmpty()) {
        for (network in networks) {

            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            // This tests the declared internet capability, not whether that network has been
            // validated. The loop does not stop early, but one matching network is enough to
            // return true; no networks or null capabilities give false.
            if (networkCapabilities != null && networkCapabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_INTERNET
                )
            ) {
                hasInternet = true
            }
        }
    }
    return hasInternet

}

/*
 * Checks that PlainActivity shows the offline banner while ConnectivityManager has no network,
 * hides it when a network callback reports one available, and shows it again on onLost. The test
 * calls onAvailable and onLost itself on each registered callback.
 */
package com.melrelio.rider

import android.net.ConnectivityManager
import com.melrelio.rider.controllers.activities.PlainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OfflineBannerTest : AppTest() {

    private val banner = "It seems that you are offline. Please check your internet connectivity"

    @Test
    fun bannerShowsOfflineAndGoesWhenNetworkReturns() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).clearAllNetworks()
        signIn()
        val activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
        idleUntil { shows(activity, banner) }

        setOnline()
        // If the shadow still reports no active network, a Network built with
        // ShadowNetwork.newInstance(1) is passed to the callbacks instead.
        val network = cm.activeNetwork ?: org.robolectric.shadows.ShadowNetwork.newInstance(1)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        idleUntil { !shows(activity, banner) }

        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        idleUntil { shows(activity, banner) }
    }
}

package com.melrelio.rider

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.security.keystore.StandInKeyStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.database.FirebaseDatabase
import com.melrelio.rider.app.AppController
import com.melrelio.rider.backend.Backend
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.User
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The backend stand-in on 127.0.0.1, the app pointed at it, and helpers to drive screens. */
abstract class AppTest {
    lateinit var backend: Backend
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = Backend().start()
        reconnect()
        IConstants.JwtKeys.token_key = null
        FirebaseDatabase.getInstance().reference.removeValue()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        StandInKeyStore.install()
        setOnline()
        clearSnackbars()
    }

    /** Material's snackbar queue outlives each test's app and holds a queued bar only weakly, so a test starts it empty. */
    fun clearSnackbars() = Class.forName("com.google.android.material.snackbar.SnackbarManager")
        .getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)

    /** A phone on Wi-Fi: Robolectric's default network does not advertise internet. */
    fun setOnline() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Points the app at a port where nothing listens, as when the network drops. */
    fun cutNetwork() = System.setProperty("rider.api", Backend().start().also { it.stop() }.url)

    /** Points the app at the backend stand-in again. */
    fun reconnect() = System.setProperty("rider.api", backend.url)

    /** Whether the window takes touches, as it does again once a screen's loader is cleared. */
    fun touchable(activity: Activity) = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty("rider.api")
    }

    fun grantLocation(vararg extra: String) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_BACKGROUND_LOCATION, *extra)
    }

    fun giveLocation(lat: Double = 12.9720, lng: Double = 77.5950) {
        val lm = app.getSystemService(LocationManager::class.java)
        for (provider in listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)) {
            shadowOf(lm).setProviderEnabled(provider, true)
            shadowOf(lm).simulateLocation(Location(provider).apply {
                latitude = lat; longitude = lng; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
    }

    /** What the splash leaves behind once it has signed in: a bearer token and the rider's session. */
    fun signIn() {
        IConstantsToken.issue(backend)
        backend.rider.accessToken = "rider-session"
        AppController.instance!!.user = User().apply { access_token = "rider-session" }
    }

    fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun nextStarted(): Intent {
        var intent: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** The view of the fragment shown in the activity's container. */
    fun shownView(activity: FragmentActivity): View {
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        return activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
    }

    /** What the pull gesture does: the layout's refresh listener runs. */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun shows(activity: Activity, text: String) = texts(activity.window.decorView).any { it.contains(text) }
}

/** The bearer token the splash fetches from generate_token, issued directly. */
object IConstantsToken {
    fun issue(backend: Backend) {
        IConstants.JwtKeys.token_key = "test-token".also { backend.tokens.add(it) }
    }
}

/*
 * Starts LocationListenerService under Robolectric with a signed-in rider, live tracking on and
 * two tracked orders. It then feeds GPS fixes a known distance north of a start point. The tests
 * check what follows: the "service.receiver" broadcast, a driver_point for each tracked order in
 * Firebase, and update_location posts only once the rider has moved far enough. They also check
 * that a restart keeps one fix stream, that a destroyed service gets none, that tracking off or a
 * short move writes nothing, and what calculateDistance returns. holdRiderLatLng turning non-null
 * marks the service's first fix.
 */
package com.melrelio.rider

import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import com.google.firebase.database.FirebaseDatabase
import com.melrelio.rider.app.AppController
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.models.AppConfigModel
import com.melrelio.rider.services.LocationListenerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTrackingTest : AppTest() {
    /**
     * A getter, so each use reads the current test's application.
     */
    private val lm get() = app.getSystemService(LocationManager::class.java)

    /** A fix [north] metres north of the start point 12.9720, 77.5950. */
    private fun move(north: Double, lat: Double = 12.9720, lng: Double = 77.5950) {
        // fixes come a few seconds apart (the service asks for one a second at most)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // 111,195 m per degree of latitude, from R = 6371 km. A move of 150 m adds about
            // 0.001349°, so 12.9720 becomes 12.97335, with the prefix "12.9733" checked below.
            // Longitude stays fixed.
            latitude = lat + north / 111_195.0; longitude = lng
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    private fun startService(lat: Double = 12.9720, lng: Double = 77.5950): LocationListenerService {
        // Cleared, so the wait below sees this service's first fix and not one left from before.
        IConstants.DEFAULTS.holdRiderLatLng = null
        grantLocation()
        signIn()
        AppController.instance!!.appConfig = AppConfigModel(enable_order_live_tracking = true)
        // These two orders are the ones whose Firebase nodes get a driver_point.
        AppController.instance!!.orderTrackerIds(arrayListOf("ORD1004", "ORD1007"))
        // Enables both providers and leaves a last fix at the start point for the service to pick
        // up.
        giveLocation(lat, lng)
        // One start with flags 0 and start id 1, the way the system delivers a first start.
        val service = Robolectric.buildService(LocationListenerService::class.java).create().startCommand(0, 1).get()
        idleUntil { IConstants.DEFAULTS.holdRiderLatLng != null }
        return service
    }

    private fun locationPosts() = backend.calls.filter { it.first == "update_location" }

    @Test
    fun fixesAreBroadcastAndSentOnceFarEnough() {
        val service = startService()
        // The service runs in the foreground, with its notification on the "pc_location" channel.
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("pc_location"))

        move(150.0)
        idleUntil { shadowOf(app).broadcastIntents.any { it.action == "service.receiver" && it.getStringExtra("latitude")!!.startsWith("12.9733") } }
        val point = FirebaseDatabase.getInstance().getReference("ORD1007/driver_point").value as Map<*, *>
        // The latitude is stored as the Double's string form.
        assertEquals((12.9720 + 150 / 111_195.0).toString(), point["latitude"])
        assertNotNull(FirebaseDatabase.getInstance().getReference("ORD1004/driver_point").value)
        // Sleeps and drains the looper so a pending post would have landed. None did, so 150 m
        // from the start is below the sending threshold.
        Thread.sleep(300)
        idleUntil { true }
        assertEquals(0, locationPosts().size)

        move(250.0)
        // 250 m passes it, and exactly one post goes out.
        idleUntil { locationPosts().size == 1 }
        assertEquals((12.9720 + 250 / 111_195.0).toString(), locationPosts()[0].second["latitude"])
        // The held position moves to the sent fix, and the backend stores the same latitude.
        idleUntil { IConstants.DEFAULTS.holdRiderLatLng!!.latitude == 12.9720 + 250 / 111_195.0 }
        assertEquals(12.9720 + 250 / 111_195.0, backend.rider.lat!!, 1e-9)
    }

    @Test
    fun southernAndWesternFixesAreSentToo() {
        // Negative latitude and longitude. The longitude is sent as a string and compared as a
        // number.
        startService(-22.9068, -43.1729)
        move(250.0, -22.9068, -43.1729)
        idleUntil { locationPosts().size == 1 }
        assertEquals(-43.1729, locationPosts()[0].second["longitude"]!!.toDouble(), 1e-9)
    }

    @Test
    fun aRestartedServiceKeepsOneStreamAndAStoppedOneNone() {
        val service = startService()
        // A second start on the same instance, with start id 2.
        service.onStartCommand(null, 0, 2)
        idleUntil { true }
        fun fixes() = shadowOf(app).broadcastIntents.count { it.action == "service.receiver" }
        val before = fixes()
        move(150.0)
        idleUntil { fixes() > before }
        // Exactly one more broadcast for one fix, so the second start added no second listener.
        assertEquals(before + 1, fixes())
        service.onDestroy()
        move(300.0)
        idleUntil { true }
        // After onDestroy, a 300 m move produces no broadcast.
        assertEquals(before + 1, fixes())
    }

    @Test
    fun smallMovesAndTrackingOffWriteNothing() {
        startService()
        AppController.instance!!.appConfig = AppConfigModel(enable_order_live_tracking = false)
        move(150.0)
        // The count includes earlier broadcasts, so this only waits for the fix to be handled.
        // Tracking is off, so no driver_point is written.
        idleUntil { shadowOf(app).broadcastIntents.size >= 2 }
        assertNull(FirebaseDatabase.getInstance().getReference("ORD1007/driver_point").value)
        AppController.instance!!.appConfig = AppConfigModel(enable_order_live_tracking = true)
        // Tracking is back on, but 50 m from the start is too short a move for a write.
        move(50.0)
        idleUntil { shadowOf(app).broadcastIntents.size >= 3 }
        assertNull(FirebaseDatabase.getInstance().getReference("ORD1007/driver_point").value)
    }

    @Test
    fun calculateDistanceIsHaversineMetres() {
        // Started only so there is an instance to call the private method on.
        val service = startService()
        val method = LocationListenerService::class.java.getDeclaredMethod("calculateDistance",
            Double::class.java, Double::class.java, Double::class.java, Double::class.java).apply { isAccessible = true }
        // MG Road to Indiranagar, Bengaluru: 5062.8246 m by the haversine formula (R = 6371 km), rounded up
        assertEquals(5062.83, method.invoke(service, 12.9716, 77.5946, 12.9784, 77.6408) as Double, 0.0)
        // The same point in and out gives exactly zero.
        assertEquals(0.0, method.invoke(service, 12.9716, 77.5946, 12.9716, 77.5946) as Double, 0.0)
    }
}

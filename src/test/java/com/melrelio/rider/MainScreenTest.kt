/*
 * Checks MainActivity's start-up and navigation: the order in which it asks for location
 * permissions, its three tabs swapping the fragment in R.id.container, the location service it
 * starts once permission is held, and its snackbar and touch-blocking helpers. shown reads
 * whichever fragment currently sits in the container, and each tab switch is awaited rather than
 * asserted at once, because the new fragment may only appear after queued work runs.
 */
package com.melrelio.rider

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.google.android.material.tabs.TabLayout
import com.melrelio.rider.controllers.main.HomeDashBoardFragment
import com.melrelio.rider.controllers.main.MainActivity
import com.melrelio.rider.controllers.main.MainFragment
import com.melrelio.rider.controllers.main.SettingFragment
import com.melrelio.rider.services.LocationListenerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    private fun shown(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun backgroundLocationIsAskedForAfterTheForegroundGrant() {
        signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each call takes the next activity started for a result; Robolectric records permission
        // requests this way, so the first call returns the foreground request and the second the
        // background one.
        fun asked() = shadowOf(activity).nextStartedActivityForResult.intent
        val foreground = asked()
        val names = foreground.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        assertEquals(listOf(Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), names.toList())
        // wake lock is a normal permission, which a phone grants at install
        shadowOf(app).grantPermissions(*names)
        // The grant comes back as a result whose results array is IntArray(3), three zeros, each
        // equal to PackageManager.PERMISSION_GRANTED.
        shadowOf(activity).receiveResult(foreground, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size)))
        // Background location is requested only after the foreground result arrives, and on its
        // own.
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), asked().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.toList())
    }

    @Test
    fun tabsSwitchTheThreeScreens() {
        // Location is granted before the activity starts, so it can start LocationListenerService,
        // which is checked further down.
        grantLocation()
        signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { shown(activity) is HomeDashBoardFragment }
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(3, tabs.tabCount)
        tabs.getTabAt(1)!!.select()
        idleUntil { shown(activity) is MainFragment }
        tabs.getTabAt(2)!!.select()
        idleUntil { shown(activity) is SettingFragment }
        tabs.getTabAt(0)!!.select()
        idleUntil { shown(activity) is HomeDashBoardFragment }

        // the permission is granted, so location tracking starts
        val service = shadowOf(app).nextStartedService
        assertEquals(LocationListenerService::class.java.name, service.component!!.className)

        activity.setSnackBar("Hello rider")
        idleUntil { shows(activity, "Hello rider") }
        // userInteraction(1) blocks touches on the activity and userInteraction(0) frees them
        // again.
        activity.userInteraction(1)
        assertFalse(touchable(activity))
        activity.userInteraction(0)
        assertTrue(touchable(activity))
    }
}

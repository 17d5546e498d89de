package com.melrelio.rider

import android.view.WindowManager
import com.google.android.material.tabs.TabLayout
import com.melrelio.rider.controllers.main.HomeDashBoardFragment
import com.melrelio.rider.controllers.main.MainActivity
import com.melrelio.rider.controllers.main.MainFragment
import com.melrelio.rider.controllers.main.SettingFragment
import com.melrelio.rider.services.LocationListenerService
import org.junit.Assert.assertEquals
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
    fun tabsSwitchTheThreeScreens() {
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
        activity.userInteraction(1)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
        activity.userInteraction(0)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}

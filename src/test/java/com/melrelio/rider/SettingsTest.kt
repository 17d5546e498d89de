/*
 * Robolectric tests of the settings tab in MainActivity, run against the `backend` object from
 * AppTest. Each test first calls `open()`, which signs in, builds MainActivity, selects the tab
 * and waits until SettingFragment has loaded its seven rows. The tests then check four things: the
 * row labels and the PlainActivity "type" each row starts, the online toggle against
 * `backend.rider.online`, the screen recovering after a toggle call fails, and both buttons of the
 * logout dialog.
 */
package com.melrelio.rider

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.controllers.auth.LoginActivity
import com.melrelio.rider.controllers.main.MainActivity
import com.melrelio.rider.databinding.FragmentSettingBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {

    private fun open(): Pair<MainActivity, FragmentSettingBinding> {
        signIn()
        // `commit` writes synchronously, so the username is stored before MainActivity is built on
        // the next line.
        AppController.instance!!.sharedPreferences.edit().putString(AppController.USER_USERNAME, backend.rider.username).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Index 2 is the third tab; `!!` fails the test if the layout has fewer tabs.
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container)?.javaClass?.simpleName == "SettingFragment" }
        val b = FragmentSettingBinding.bind(shownView(activity))
        // Both must hold: the progress bar gone and all seven rows laid out, which later tests
        // reach by child index.
        idleUntil { b.progressBar.visibility == View.GONE && b.recyclerView.childCount == 7 }
        return activity to b
    }

    @Test
    fun rowsOpenTheirScreens() {
        val (activity, b) = open()
        // Intent types for rows 0 to 5; row 6, Logout, starts no PlainActivity and is tested on
        // its own.
        val types = listOf("profile", "bank_details", "statistics", "transactions", "password", "terms")
        assertEquals(listOf("Profile", "Bank Details", "Statistics", "All Transactions", "Update Password", "Term & Conditions", "Logout"),
            (0 until 7).map { texts(b.recyclerView.getChildAt(it)).first() })
        // Drains activities already started, so each `nextStartedActivity` below is the one
        // started by that row's click.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        for ((i, type) in types.withIndex()) {
            b.recyclerView.getChildAt(i).performClick()
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(PlainActivity::class.java.name, next.component!!.className)
            assertEquals(type, next.getStringExtra("type"))
        }
    }

    @Test
    fun onlineTogglePostsTheState() {
        // Set before `open()`, so the screen reads the rider as online when it loads.
        backend.rider.online = true
        val (activity, b) = open()
        assertTrue("an online rider sees the toggle on", b.toggleCircle.isChecked)
        clearSnackbars() // "You are now online" is still up: the awaited bar is shown at once, not queued behind it
        // The first click turns the rider off; the test waits on the backend state first, then on
        // the snackbar text.
        b.toggleCircle.performClick()
        idleUntil { !backend.rider.online }
        idleUntil { shows(activity, "You are now offline") }
        b.toggleCircle.performClick()
        idleUntil { backend.rider.online }
    }

    @Test
    fun failedToggleFreesTheScreen() {
        val (activity, b) = open()
        // The network is cut before the click, so the status update fails.
        cutNetwork()
        b.toggleCircle.performClick()
        // Checked straight after the click, with no idling, while the call is still pending.
        assertFalse(touchable(activity))
        idleUntil { touchable(activity) && b.progressBar.visibility == View.GONE }
    }

    @Test
    fun logoutSignsOutAndCancelKeepsTheRider() {
        val (activity, b) = open()
        // Child 6 is the Logout row.
        b.recyclerView.getChildAt(6).performClick()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The condition holds from the start; the asserts that follow show that cancelling left
        // the user and the token in place.
        idleUntil { true }
        assertNotNull(AppController.instance!!.user)
        assertNotNull(backend.rider.accessToken)

        b.recyclerView.getChildAt(6).performClick()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure you want to logout?", dialog.findViewById<android.widget.TextView>(R.id.alertTitle)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Skips any other activity started on the way and stops only at LoginActivity's intent.
        while (true) {
            val next = nextStarted()
            if (next.component?.className == LoginActivity::class.java.name) break
        }
        // Logout clears all three: the app's user, the token the backend holds, and the stored
        // username.
        assertNull(AppController.instance!!.user)
        assertNull(backend.rider.accessToken)
        assertNull(AppController.instance!!.sharedPreferences.getString(AppController.USER_USERNAME, null))
        assertTrue(activity.isFinishing)
    }
}

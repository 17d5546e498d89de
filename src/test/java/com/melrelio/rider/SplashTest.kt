/*
 * Robolectric tests of the launch chain that starts at SplashActivity, run against AppTest's
 * `backend`. Each test is judged by the next activity started, by the calls and tokens the backend
 * recorded, or by AppController state. The cases are the plain path to login, silent sign-in from
 * stored credentials (accepted or refused), a new-order launch, the location permission dialog
 * (answered at once, or while the splash is paused), a forced update, maintenance and no network.
 * `storeCredentials` must run before the splash is built for its values to be read.
 */
package com.melrelio.rider

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.melrelio.rider.app.AppController
import com.melrelio.rider.app.Config
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.controllers.auth.LoginActivity
import com.melrelio.rider.controllers.auth.SplashActivity
import com.melrelio.rider.controllers.main.MainActivity
import com.melrelio.rider.helpers.PermissionDialogView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashTest : AppTest() {

    /**
     * The default is the backend rider's own password, so the stored login succeeds; passing any
     * other password makes the backend refuse it.
     */
    private fun storeCredentials(password: String = backend.rider.password) {
        // The password is stored in encrypted form through AppController's own `encryptPassword`;
        // `commit` writes before the activity starts.
        app.getSharedPreferences(AppController.PREFS, Context.MODE_PRIVATE).edit()
            .putString(AppController.USER_USERNAME, backend.rider.username).putString(AppController.USER_PASSWORD, AppController.instance!!.encryptPassword(password)).commit()
    }

    @Test
    fun splashChainEndsOnLoginScreen() {
        // Location is granted first, so no permission dialog holds the chain;
        // `permissionDialogAsksThenTheChainGoesOn` leaves it out and gets the dialog.
        grantLocation()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = nextStarted()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The backend adds a token only when `api_key/generate_token` gets the right key and
        // password, so a non-empty set shows that call succeeded.
        assertTrue(backend.tokens.isNotEmpty())
        // `liveTracking` is true by default in the backend, and `app_config` returns it as
        // `enable_order_live_tracking`.
        assertEquals(true, AppController.instance!!.appConfig!!.enable_order_live_tracking)
    }

    @Test
    fun storedCredentialsSignInSilently() {
        grantLocation()
        storeCredentials()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        // The token from the backend's login is kept both on the in-memory user and in preferences
        // under `ACCESS_TOKEN`.
        assertEquals(backend.rider.accessToken, AppController.instance!!.user!!.access_token)
        assertEquals(backend.rider.accessToken, AppController.instance!!.sharedPreferences.getString(AppController.ACCESS_TOKEN, null))
    }

    @Test
    fun refusedStoredCredentialsOpenLogin() {
        grantLocation()
        // The backend answers "Invalid username or password" with err_code invalid, and the chain
        // falls back to the login screen.
        storeCredentials("wrong-password")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun newOrderLaunchOpensTheOffer() {
        grantLocation()
        storeCredentials()
        // ORD1001 is the first seeded order, status NEW with no rider.
        val launch = Intent(app, SplashActivity::class.java).putExtra("type", "NEW_ORDER").putExtra("NEW_ORDER", "ORD1001")
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        val next = nextStarted()
        // Both extras are passed through unchanged to PlainActivity.
        assertEquals(PlainActivity::class.java.name, next.component!!.className)
        assertEquals("NEW_ORDER", next.getStringExtra("type"))
        assertEquals("ORD1001", next.getStringExtra("NEW_ORDER"))
    }

    @Test
    fun permissionDialogAsksThenTheChainGoesOn() {
        // No `grantLocation` here, so the splash shows a PermissionDialogView tagged "dialog".
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleUntil { splash.supportFragmentManager.findFragmentByTag("dialog") != null }
        val dialog = splash.supportFragmentManager.findFragmentByTag("dialog") as PermissionDialogView
        assertFalse(dialog.isCancelable)
        dialog.requireView().findViewById<android.view.View>(R.id.submitBtn).performClick()
        // Activity.requestPermissions starts the system's permission screen for a result
        val asked = shadowOf(splash).nextStartedActivityForResult
        assertEquals(Config.LOCATION_PERMISSION_CODE, asked.requestCode)
        // This extra key is where the framework's permission request intent lists the requested
        // names.
        val names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Compared as sets, so the order of the two permissions does not matter.
        assertEquals(setOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), names.toSet())
        // The same intent is also on the app's queue of started activities; reading it here takes
        // it off that queue.
        assertEquals(asked.intent, shadowOf(app).nextStartedActivity)
        // The grant comes before the result, so the permission is held when the activity handles
        // it.
        grantLocation()
        // `IntArray(names.size)` is all zeros, and 0 is `PERMISSION_GRANTED`, so every requested
        // permission is reported as granted.
        splash.onRequestPermissionsResult(asked.requestCode, names, IntArray(names.size))
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun permissionAnsweredWhilePausedRunsTheChainOnce() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        idleUntil { splash.supportFragmentManager.findFragmentByTag("dialog") != null }
        (splash.supportFragmentManager.findFragmentByTag("dialog") as PermissionDialogView).requireView().findViewById<android.view.View>(R.id.submitBtn).performClick()
        val asked = shadowOf(splash).nextStartedActivityForResult
        // the system's permission screen pauses the splash, and it resumes once answered
        controller.pause()
        grantLocation()
        // The names are in the reverse order of the request; both results are 0, granted.
        splash.onRequestPermissionsResult(asked.requestCode, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), IntArray(2))
        controller.resume()
        while (nextStarted().component?.className != LoginActivity::class.java.name) Unit
        // The backend logs each handled call, so a count of one shows the chain ran once, not once
        // for the result and again on resume.
        assertEquals(1, backend.calls.count { it.first == "app_config" })
    }

    @Test
    fun forcedUpdateShowsDialogThatOpensTheStore() {
        // `check_version` answers err_code valid when the app's `current_version` is below
        // `latestVersion`; the other tests keep 2 and see no dialog.
        backend.latestVersion = 3
        grantLocation()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("New updates", dialog.findViewById<android.widget.TextView>(R.id.alertTitle)!!.text.toString())
        // The dialog cannot be dismissed, so the update cannot be skipped.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val store = nextStarted()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.melrelio.rider", store.dataString)
    }

    @Test
    fun serverErrorOnTokenOpensMaintenance() {
        // With maintenance on, the backend answers 503 to every endpoint except
        // `maintenance_check`, so the token request fails.
        backend.maintenance = true
        grantLocation()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = nextStarted()
        assertEquals(PlainActivity::class.java.name, next.component!!.className)
        assertEquals("underMaintenance", next.getStringExtra("type"))
        // The boolean extra is checked on top of the "type" string, which carries the same name.
        assertTrue(next.getBooleanExtra("underMaintenance", false))
    }

    @Test
    fun noConnectionShowsToast() {
        // The network is cut before the splash starts, so its first call fails.
        cutNetwork()
        grantLocation()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast())
    }
}

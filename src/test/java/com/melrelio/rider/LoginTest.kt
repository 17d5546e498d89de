/*
 * Drives the login screen under Robolectric against the test backend from AppTest. open builds
 * LoginActivity and binds its layout, and submit fills both fields and clicks continue, so every
 * test calls open before submit. The tests cover a good login that stores the rider and opens
 * MainActivity, local field checks that never reach the server, a refused login, a failed request
 * that must free the screen, and the password eye and register link.
 */
package com.melrelio.rider

import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.auth.LoginActivity
import com.melrelio.rider.controllers.main.MainActivity
import com.melrelio.rider.databinding.ActivityLoginBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {

    private fun open(): Pair<LoginActivity, ActivityLoginBinding> {
        // Runs before buildActivity, so anything it prepares is in place before LoginActivity is
        // created.
        IConstantsToken.issue(backend)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Binds from the layout root, the first child of android.R.id.content, to reach the
        // screen's views through ActivityLoginBinding.
        return activity to ActivityLoginBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    private fun submit(b: ActivityLoginBinding, user: String, password: String) {
        b.etUsername.setText(user)
        b.etPassword.setText(password)
        b.btnContinue.performClick()
    }

    @Test
    fun validLoginStoresTheRiderAndOpensMain() {
        val (_, b) = open()
        submit(b, backend.rider.username, backend.rider.password)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        val prefs = AppController.instance!!.sharedPreferences
        assertEquals(backend.rider.accessToken, AppController.instance!!.user!!.access_token)
        assertEquals(backend.rider.username, prefs.getString(AppController.USER_USERNAME, null))
        val stored = prefs.getString(AppController.USER_PASSWORD, null)
        // The stored preference must differ from the typed password, yet decryptPassword must turn
        // it back into the same text.
        assertFalse("the password is not kept as typed", backend.rider.password in stored!!)
        assertEquals(backend.rider.password, AppController.instance!!.decryptPassword(stored))
        assertEquals(backend.rider.accessToken, prefs.getString(AppController.ACCESS_TOKEN, null))
    }

    @Test
    fun fieldsAreCheckedBeforeSending() {
        val (_, b) = open()
        // Each row pairs bad input with the message expected in tvError: an empty user, a 5-digit
        // user, an empty password and a 3-letter password. The same screen is reused, so each
        // later submit must replace the previous error text.
        for ((user, password, error) in listOf(
            Triple("", "secret12", "Please enter username"),
            Triple("98765", "secret12", "Please enter valid username"),
            Triple("9876543210", "", "Please enter password"),
            Triple("9876543210", "abc", "Please enter valid password"),
        )) {
            submit(b, user, password)
            assertEquals(View.VISIBLE, b.tvError.visibility)
            assertEquals(error, b.tvError.text.toString())
        }
        // backend.rider.accessToken stays null, so none of the four submits got a token from the
        // backend.
        assertNull(backend.rider.accessToken)
    }

    @Test
    fun refusedLoginShowsServerMessage() {
        val (_, b) = open()
        submit(b, backend.rider.username, "wrong-password")
        idleUntil { b.tvError.visibility == View.VISIBLE }
        assertEquals("Invalid username or password", b.tvError.text.toString())
    }

    @Test
    fun failedLoginRequestFreesTheScreen() {
        val (activity, b) = open()
        cutNetwork()
        submit(b, backend.rider.username, backend.rider.password)
        // Right after the click the screen blocks touches while the request runs; once the failure
        // arrives it must be touchable again with loadingView hidden.
        assertFalse(touchable(activity))
        idleUntil { touchable(activity) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingView).visibility)
    }

    @Test
    fun eyeTogglesPasswordAndRegisterOpensBrowser() {
        val (activity, b) = open()
        assertTrue(b.etPassword.transformationMethod is PasswordTransformationMethod)
        b.passwordToggle.performClick()
        // A null transformation method shows the password as plain text; the second click brings
        // the mask back.
        assertNull(b.etPassword.transformationMethod)
        b.passwordToggle.performClick()
        assertTrue(b.etPassword.transformationMethod is PasswordTransformationMethod)
        b.tvRiderRegister.performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.rider-portal.example/register/rider", browser.dataString)
    }
}

package com.melrelio.rider

import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.controllers.auth.LoginActivity
import com.melrelio.rider.controllers.auth.SplashActivity
import com.melrelio.rider.controllers.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest : AppTest() {

    @Test
    fun splashChainEndsOnLoginScreen() {
        grantLocation()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = nextStarted()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(backend.tokens.isNotEmpty())
        assertEquals(true, AppController.instance!!.appConfig!!.enable_order_live_tracking)
    }

    @Test
    fun serverErrorOnTokenOpensMaintenance() {
        backend.maintenance = true
        grantLocation()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = nextStarted()
        assertEquals(PlainActivity::class.java.name, next.component!!.className)
        assertEquals("underMaintenance", next.getStringExtra("type"))
    }
}

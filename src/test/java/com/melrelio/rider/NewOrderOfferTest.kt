/*
 * Tests the incoming-order offer that PlainActivity shows when launched with type NEW_ORDER and an
 * order ref id. open sets a long notification sound, a locked keyguard, a signed-in rider and a
 * stored session token, then builds the activity and binds FragmentOrderArrivalBinding to the
 * shown fragment. Accepting moves the order to PICKUP and tracks it, rejecting adds the rider to
 * skippedBy, the countdown ending leaves the order NEW, and a refused or unreadable profile closes
 * the offer. The accept, countdown and refused cases each check that the alert player is released.
 */
package com.melrelio.rider

import android.app.KeyguardManager
import android.content.Intent
import android.media.RingtoneManager
import android.os.Looper
import android.view.View
import com.google.firebase.database.FirebaseDatabase
import com.melrelio.rider.app.AppController
import com.melrelio.rider.backend.NEW
import com.melrelio.rider.backend.PICKUP
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.controllers.main.MainActivity
import com.melrelio.rider.databinding.FragmentOrderArrivalBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewOrderOfferTest : AppTest() {

    /** PlainActivity as the splash opens it for a NEW_ORDER launch, after its silent login. */
    private fun open(refId: String, sessionToken: String? = null): Pair<PlainActivity, FragmentOrderArrivalBinding> {
        // a sound longer than the offer: Robolectric's looping player slows down at each loop
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
            ShadowMediaPlayer.MediaInfo(600_000, 0))
        // the offer arrives on a locked phone (Robolectric's unlocked keyguard calls back on a null callback)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        signIn()
        // Replaces the token signIn stored: with a sessionToken argument the silent login runs
        // with that value instead of the rider's own.
        AppController.instance!!.sharedPreferences.edit().putString(AppController.ACCESS_TOKEN, sessionToken ?: backend.rider.accessToken).commit()
        val intent = Intent(app, PlainActivity::class.java).putExtra("type", "NEW_ORDER").putExtra("NEW_ORDER", refId)
        val activity = Robolectric.buildActivity(PlainActivity::class.java, intent).setup().get()
        val b = FragmentOrderArrivalBinding.bind(shownView(activity))
        // Only a valid session gets as far as filling tvTotal; with a sessionToken the offer is
        // expected to close instead, so there is no wait here.
        if (sessionToken == null) idleUntil { b.tvTotal.text.isNotEmpty() }
        return activity to b
    }

    private fun mainStarted() {
        // Takes started intents one by one until one targets MainActivity; any intents for other
        // components before it are passed over.
        while (true) if (nextStarted().component?.className == MainActivity::class.java.name) return
    }

    @Test
    fun offerShowsTheOrderCountdownAndSoundThenAccepts() {
        val (_, b) = open("ORD1001")
        assertEquals("2", b.tvItemCount.text.toString())
        assertEquals("Spice Garden", b.tvVendorName.text.toString())
        assertEquals("12 MG Road, Bengaluru", b.tvVendorAddress.text.toString())
        assertEquals("Near the park 3B 21 Church Street", b.tvCustomerAddress.text.toString())
        assertTrue(b.tvCustomerAddressDistance.text.startsWith("Drop location - "))
        assertEquals("₹721.00", b.tvTotal.text.toString())
        // Two seconds into the offer the countdown reads 115 to 119, in line with a count of about
        // 120 seconds that reads 0 after 121 seconds in countdownEndReturnsToMain; the range
        // leaves room for timer drift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(b.tvTimer.text.toString().toInt() in 115..119)
        assertTrue(AppController.instance!!.mediaPlayer!!.isPlaying)
        b.btnAccept.performClick()
        assertNull(AppController.instance!!.mediaPlayer)
        mainStarted()
        assertEquals(PICKUP, backend.orders.first { it.refId == "ORD1001" }.status)
        assertTrue("ORD1001" in AppController.instance!!.orderTrackerIds())
        // Accepting writes the rider's point under the order's Firebase node driver_point.
        assertNotNull(FirebaseDatabase.getInstance().getReference("ORD1001/driver_point").value)
    }

    @Test
    fun rejectSkipsTheOffer() {
        val (_, b) = open("ORD1002")
        b.btnReject.performClick()
        mainStarted()
        assertTrue(backend.rider.username in backend.orders.first { it.refId == "ORD1002" }.skippedBy)
    }

    @Test
    fun failedRejectFreesTheScreen() {
        val (activity, b) = open("ORD1002")
        cutNetwork()
        b.btnReject.performClick()
        idleUntil { touchable(activity) }
    }

    @Test
    fun refusedOrGarbledProfileClosesTheOffer() {
        // The first pass uses an expired token as is; the second also marks the profile reply
        // garbled. Both must finish the activity and stop the sound.
        for (garbled in listOf(false, true)) {
            if (garbled) backend.garbled += "profile"
            val (activity, _) = open("ORD1001", sessionToken = "expired-session")
            idleUntil { activity.isFinishing }
            assertNull("the alert stops", AppController.instance!!.mediaPlayer)
        }
    }

    @Test
    fun countdownEndReturnsToMain() {
        val (activity, b) = open("ORD1003")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        assertEquals("0", b.tvTimer.text.toString())
        mainStarted()
        assertTrue(activity.isFinishing)
        // Letting the timer run out sends no status change, so the order stays NEW.
        assertEquals(NEW, backend.orders.first { it.refId == "ORD1003" }.status)
        assertNull(AppController.instance!!.mediaPlayer)
        assertEquals(View.VISIBLE, b.root.visibility)
    }
}

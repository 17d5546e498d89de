/*
 * Exercises OrderActivity, the single-order screen, from opening through each status change. open
 * grants location, signs in and runs LocationListenerService until AppController holds a position,
 * then opens the order by ref_id and waits for the detail to load and the spinner to hide. From
 * there buttons drive an order from NEW to PICKUP, from READY to OUT and from OUT to COMPLETED,
 * the last through a cash confirmation and an OTP dialog in deliverWith. failsOnce and reloadedTo
 * wrap the network-failure and reload checks, and the backend's order list and call log are the
 * shared state the assertions read.
 */
package com.melrelio.rider

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.melrelio.rider.app.AppController
import com.melrelio.rider.backend.COMPLETED
import com.melrelio.rider.backend.NEW
import com.melrelio.rider.backend.OUT
import com.melrelio.rider.backend.PICKUP
import com.melrelio.rider.backend.READY
import com.melrelio.rider.controllers.order.OrderActivity
import com.melrelio.rider.databinding.DeliveryOtpDialogBinding
import com.melrelio.rider.databinding.FragmentOrderDetailBinding
import com.melrelio.rider.services.LocationListenerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderDetailTest : AppTest() {

    /** OrderActivity as a row opens it, after location tracking has given the rider's position. */
    private fun open(refId: String): Pair<OrderActivity, FragmentOrderDetailBinding> {
        grantLocation()
        signIn()
        giveLocation()
        // Runs the service's create and onStartCommand directly, so the position given just above
        // reaches AppController.latLng before the order loads.
        Robolectric.buildService(LocationListenerService::class.java).create().startCommand(0, 1)
        idleUntil { AppController.instance!!.latLng != null }
        val intent = Intent(app, OrderActivity::class.java).putExtra("ref_id", refId)
        val activity = Robolectric.buildActivity(OrderActivity::class.java, intent).setup().get()
        val b = FragmentOrderDetailBinding.bind(shownView(activity))
        // Both the order id and the hidden spinner are awaited, so no button is clicked while the
        // load is still running.
        idleUntil { b.tvOrderId.text.isNotEmpty() && b.loadingView.visibility == View.GONE }
        return activity to b
    }

    /**
     * Looks the order up in the backend's list; first throws NoSuchElementException if the ref id
     * is not there.
     */
    private fun order(refId: String) = backend.orders.first { it.refId == refId }

    private fun deliverWith(b: FragmentOrderDetailBinding, otp: String) {
        b.btnSubmit.performClick()
        // Submitting on an OUT order first asks to confirm the cash to collect; its positive
        // button leads on to the OTP dialog.
        val cash = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(cash.findViewById<android.widget.TextView>(R.id.alertTitle)!!.text.startsWith("You need to collect amount from the customer - Rs "))
        cash.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { true }
        val otpDialog = ShadowDialog.getLatestDialog()
        // The OTP dialog's root is taken as the parent of the otp field's parent, since
        // DeliveryOtpDialogBinding.bind needs the layout root.
        val pop = DeliveryOtpDialogBinding.bind(otpDialog.findViewById<View>(R.id.otp).parent.parent as View)
        pop.otp.setText(otp)
        pop.submit.performClick()
    }

    /** Takes [action] with the network down: the screen frees itself, and once the network is back nothing was sent again. */
    private fun failsOnce(activity: OrderActivity, action: () -> Unit) {
        cutNetwork()
        action()
        idleUntil { touchable(activity) }
        reconnect()
        // The pause gives any request still pending from the outage time to reach the backend
        // after reconnect, so the call log check below would see it.
        Thread.sleep(300)
        idleUntil { true }
        assertTrue(backend.calls.none { it.first.startsWith("update_order_status/") })
    }

    /**
     * Waits until tvDeliveryDes starts with Order followed by the new status and the spinner is
     * gone, that is, until the screen has loaded the order again after the change.
     */
    private fun reloadedTo(b: FragmentOrderDetailBinding, status: String) = idleUntil {
        b.tvDeliveryDes.text.startsWith("Order $status") && b.loadingView.visibility == View.GONE
    }

    @Test
    fun newOrderShowsItsDetailAndIsAccepted() {
        val (activity, b) = open("ORD1001")
        assertEquals("#ORD1001", b.tvOrderId.text.toString())
        assertEquals("New Order", b.tvDescription.text.toString())
        assertEquals("Spice Garden", b.tvRestaurantName.text.toString())
        assertEquals("Near the park 3B - 21 Church Street", b.tvDeliveryAddress.text.toString())
        assertEquals("₹660.00", b.tvSubTotal.text.toString())
        assertEquals("₹31.00", b.tvTaxes.text.toString())
        assertEquals("₹721.00", b.tvTotal.text.toString())
        // The two item rows are awaited on their own, apart from the header fields checked above.
        idleUntil { b.recyclerView.childCount == 2 }
        val rows = (0 until 2).map { texts(b.recyclerView.getChildAt(it)) }
        assertTrue(rows[0].toString(), "₹189.00" in rows[0] && "Paneer Tikka" in rows[0])
        assertTrue(rows[1].toString(), "₹502.00" in rows[1] && rows[1].any { it.contains("Item name - Raita") })
        // a row bound again, as after a scroll, shows the same total
        @Suppress("UNCHECKED_CAST")
        (b.recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(b.recyclerView.findViewHolderForAdapterPosition(1)!!, 1)
        assertTrue("₹502.00" in texts(b.recyclerView.getChildAt(1)))
        assertEquals(listOf("Accept", "Reject"), listOf(b.btnSubmit.text.toString(), b.btnReject.text.toString()))
        assertEquals(View.VISIBLE, b.btnReject.visibility)

        b.btnSubmit.performClick()
        reloadedTo(b, PICKUP)
        assertEquals(PICKUP, order("ORD1001").status)
        // After PICKUP the main button reads Picked UP and Reject is hidden.
        assertEquals("Picked UP", b.btnSubmit.text.toString())
        assertEquals(View.GONE, b.btnReject.visibility)
        assertTrue("ORD1001" in AppController.instance!!.orderTrackerIds())
        val point = FirebaseDatabase.getInstance().getReference("ORD1001/driver_point").value as Map<*, *>
        // The driver point stores its latitude as the string 12.972, the same value the orders
        // requests carry in OrderTabsTest.
        assertEquals("12.972", point["latitude"])
        assertFalse(activity.isFinishing)
    }

    @Test
    fun rejectSkipsTheOrderAndCloses() {
        val (activity, b) = open("ORD1002")
        b.btnReject.performClick()
        idleUntil { activity.isFinishing }
        assertTrue(backend.rider.username in order("ORD1002").skippedBy)
        assertEquals(NEW, order("ORD1002").status)
    }

    @Test
    fun pickedUpThenDeliveredWithTheRightOtpOnly() {
        val (_, b) = open("ORD1006")
        assertEquals(READY, order("ORD1006").status)
        assertEquals("Picked UP", b.btnSubmit.text.toString())
        // ORD1004 is added to the tracked ids beforehand, so the test can check that picking up
        // ORD1006 leaves other tracked orders in place.
        AppController.instance!!.orderTrackerIds(AppController.instance!!.orderTrackerIds().apply { add("ORD1004") })
        b.btnSubmit.performClick()
        reloadedTo(b, OUT)
        assertEquals("Mark as delivered", b.btnSubmit.text.toString())
        assertTrue("other orders stay tracked", "ORD1004" in AppController.instance!!.orderTrackerIds())

        clearSnackbars() // the picked-up message is still up: "Invalid OTP" is shown at once, not queued behind it
        // 0000 is refused as the OTP, so the status must stay OUT and an Invalid OTP snackbar
        // appear.
        deliverWith(b, "0000")
        // Waits for the delivery call to reach the backend and the spinner to hide before looking
        // for the snackbar.
        idleUntil { backend.calls.any { it.first == "update_order_status/mark_as_delivered" } && b.loadingView.visibility == View.GONE }
        idleUntil { shows(b.root.context as OrderActivity, "Invalid OTP") }
        assertEquals(OUT, order("ORD1006").status)

        deliverWith(b, order("ORD1006").otp)
        reloadedTo(b, COMPLETED)
        assertEquals(COMPLETED, order("ORD1006").status)
        assertEquals(View.GONE, b.viewAction.visibility)
        assertEquals("You earning tip RS .10.00 for this Order", b.tvTipAmount.text.toString())
    }

    @Test
    fun failedStatusChangesFreeTheScreenAndAreNotResent() {
        val (activity, b) = open("ORD1001")
        // Each action runs against a fresh network cut: accept and reject on a NEW order,
        // picked-up on a READY order and delivery on an OUT order, and none may change the backend
        // status.
        failsOnce(activity) { b.btnSubmit.performClick() }
        failsOnce(activity) { b.btnReject.performClick() }
        assertEquals(NEW, order("ORD1001").status)
        val (ready, r) = open("ORD1006")
        failsOnce(ready) { r.btnSubmit.performClick() }
        assertEquals(READY, order("ORD1006").status)
        val (out, o) = open("ORD1007")
        failsOnce(out) { deliverWith(o, order("ORD1007").otp) }
        assertEquals(OUT, order("ORD1007").status)
    }

    @Test
    fun orderArrivingAfterTheScreenClosedIsDropped() {
        grantLocation()
        signIn()
        val intent = Intent(app, OrderActivity::class.java).putExtra("ref_id", "ORD1001")
        // The activity is set up and destroyed inside a block synchronized on backend, so any
        // backend work that takes the same lock waits until the screen is gone; the order_view
        // reply then lands on a destroyed activity.
        val controller = synchronized(backend) { Robolectric.buildActivity(OrderActivity::class.java, intent).setup().pause().stop().destroy() }
        idleUntil { backend.calls.any { it.first == "order_view" } }
        // The sleep and idle give the late reply time to be delivered; the test passes if that
        // leaves the destroyed activity without a crash.
        Thread.sleep(300)
        idleUntil { true }
        assertTrue(controller.get().isDestroyed)
    }

    @Test
    fun trackWritesThePointAndOpensNavigationAndCallDials() {
        val (activity, b) = open("ORD1007")
        assertEquals(OUT, b.tvDescription.text.toString())
        b.btnTrack.performClick()
        val nav = shadowOf(activity).nextStartedActivity
        // Track opens the maps navigation intent toward the drop point and writes both the driver
        // and the drop points to Firebase.
        assertEquals("google.navigation:q= 12.9755,77.604", nav.dataString)
        assertEquals("com.google.android.apps.maps", nav.`package`)
        val point = FirebaseDatabase.getInstance().getReference("ORD1007").child("driver_point").value as Map<*, *>
        assertEquals("77.595", point["longitude"])
        val drop = FirebaseDatabase.getInstance().getReference("ORD1007/user_point").value as Map<*, *>
        assertEquals("12.9755", drop["latitude"])

        activity.findViewById<View>(R.id.btnCall).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // Call dials the number through ACTION_DIAL, which needs no call permission.
        assertEquals("tel:9800000001", dial.dataString)
    }
}

package com.melrelio.rider

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melrelio.rider.app.AppController
import com.melrelio.rider.backend.COMPLETED
import com.melrelio.rider.controllers.main.MainActivity
import com.melrelio.rider.controllers.order.OrderActivity
import com.melrelio.rider.databinding.FragmentHomeDashBoardBinding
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
class DashboardTest : AppTest() {

    /**
     * Signing in comes before the build, so onResume finds a user and does not start the splash.
     * Tab 0 puts the dashboard in the container.
     */
    private fun open(): Pair<MainActivity, FragmentHomeDashBoardBinding> {
        signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to FragmentHomeDashBoardBinding.bind(shownView(activity))
    }

    @Test
    fun showsStateStatsAndOngoingOrders() {
        backend.rider.online = true
        val (activity, b) = open()
        // The mode reads "Online" only because backend.rider.online was set before the screen
        // loaded.
        idleUntil { b.name.text.isNotEmpty() && b.deliveryMode.text == "Online" }
        assertTrue(b.riderStatus.isChecked)
        assertEquals("Ravi Kumar", b.name.text.toString())
        assertEquals("4.5 Rating", b.deliveryRating.text.toString())
        // Earnings are the earning plus the tip of every completed order, shown with two decimals.
        // For example, a sum of 250.5 shows as "₹250.50".
        val earned = backend.orders.filter { it.status == COMPLETED }.sumOf { it.earning + it.tip }
        assertEquals("₹" + earned.setScale(2).toPlainString(), b.tvTotalEarning.text.toString())
        // Trips count every order with a rider, completed or not.
        assertEquals(backend.orders.count { it.rider != null }.toString(), b.tvTotalTrips.text.toString())
        val ongoing = listOf("ORD1004", "ORD1005", "ORD1006", "ORD1007")
        // childCount > 0 waits until the rows are laid out, so the click below has a view to hit.
        idleUntil { b.onGoingOrdersList.adapter?.itemCount == 4 && b.onGoingOrdersList.childCount > 0 }
        assertEquals(View.VISIBLE, b.onGoingOrderView.visibility)
        assertEquals(View.GONE, b.noOrderView.visibility)
        // The ongoing order ids are also handed to AppController's tracker list.
        assertTrue(AppController.instance!!.orderTrackerIds().containsAll(ongoing))

        // a row opens that order
        b.onGoingOrdersList.getChildAt(0).performClick()
        val order = shadowOf(activity).nextStartedActivity
        assertEquals(OrderActivity::class.java.name, order.component!!.className)
        // Only membership is checked, since the order of the rows is not asserted.
        assertTrue(order.getStringExtra("ref_id") in ongoing)
    }

    @Test
    fun noOngoingOrdersShowsEmptyView() {
        // Unassigns every order that is not completed, so none counts as ongoing.
        backend.orders.forEach { if (it.status != COMPLETED) it.rider = null }
        val (_, b) = open()
        idleUntil { b.name.text.isNotEmpty() }
        assertEquals(View.VISIBLE, b.noOrderView.visibility)
        assertEquals(View.GONE, b.onGoingOrderView.visibility)
    }

    @Test
    fun failedSwitchFreesTheScreen() {
        val (activity, b) = open()
        // Waits for the first load to give touch back, so the check after the switch sees only the
        // switch's own lock.
        idleUntil { b.name.text.isNotEmpty() && touchable(activity) }
        cutNetwork()
        // Setting isChecked runs the switch listener at once, which blocks touch before any
        // network reply.
        b.riderStatus.isChecked = true
        assertFalse(touchable(activity))
        // After the failed post, both the touch lock and the progress bar are cleared.
        idleUntil { touchable(activity) && b.progressBar.visibility == View.GONE }
    }

    @Test
    fun switchPostsTheNewStateAndStartsTracking() {
        // Granted up front, so turning online can start tracking.
        grantLocation()
        val (activity, b) = open()
        idleUntil { b.name.text.isNotEmpty() }
        assertEquals("Offline", b.deliveryMode.text.toString())
        // Each call pops one started service. This drains those from onCreate, so the service seen
        // below comes from the switch.
        while (shadowOf(activity).nextStartedService != null) Unit
        b.riderStatus.isChecked = true
        idleUntil { backend.rider.online }
        idleUntil { shadowOf(activity).nextStartedService?.component?.className == LocationListenerService::class.java.name }
        assertTrue(b.riderStatus.isChecked)
        assertEquals("Online", b.deliveryMode.text.toString())
        b.riderStatus.isChecked = false
        // Switching off posts the offline state, and the label follows.
        idleUntil { !backend.rider.online && b.deliveryMode.text == "Offline" }
    }
}

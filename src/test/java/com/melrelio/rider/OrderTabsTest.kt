/*
 * Tests the orders tab of MainActivity: a ViewPager of five OrdersFragment pages, one per order
 * status. openTabs signs in with location, selects tab 1 and keeps the pager in a field; page then
 * moves the pager, waits for that page's fragment view and keeps giving locations until the
 * spinner hides and an orders call is logged. orderCalls filters the backend's call log to orders
 * requests of one type, which the tests read to check page numbers, coordinates and date ranges.
 */
package com.melrelio.rider

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.melrelio.rider.backend.COMPLETED
import com.melrelio.rider.backend.READY
import com.melrelio.rider.controllers.main.MainActivity
import com.melrelio.rider.controllers.main.OrdersFragment
import com.melrelio.rider.databinding.FragmentOrdersBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class OrderTabsTest : AppTest() {
    /**
     * Set by openTabs and read by page, so openTabs must run first in each test.
     */
    private lateinit var pager: ViewPager

    private fun openTabs(): MainActivity {
        grantLocation()
        signIn()
        giveLocation()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        pager = shownView(activity).findViewById(R.id.pager)
        return activity
    }

    /** The page's list once the first location fix has reached it. */
    private fun page(index: Int): FragmentOrdersBinding {
        pager.currentItem = index
        // instantiateItem returns the pager's existing fragment for that position, so the same
        // OrdersFragment is fetched again once its view exists.
        idleUntil { (pager.adapter!!.instantiateItem(pager, index) as OrdersFragment).view != null }
        val fragment = pager.adapter!!.instantiateItem(pager, index) as OrdersFragment
        val b = FragmentOrdersBinding.bind(fragment.requireView())
        // giveLocation runs on every check, since the page only sends its first orders request
        // after a location has reached it.
        idleUntil { giveLocation(); b.progressBar.visibility == View.GONE && backend.calls.any { it.first == "orders" } }
        return b
    }

    /**
     * Each logged call is a pair of endpoint name and parameter map; this keeps the maps of one
     * order type in the order sent.
     */
    private fun orderCalls(type: String) = backend.calls.filter { it.first == "orders" && it.second["type"] == type }.map { it.second }

    @Test
    fun fiveTabsListTheirOrdersAfterTheFirstFix() {
        openTabs()
        val tabs = (pager.parent as View).findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("New orders", "Accepted", "Order Ready", "Out For Delivery", "Completed"), (0 until 5).map { tabs.getTabAt(it)!!.text.toString() })
        // Walks tab 0's view down to its first TextView; compoundDrawables[0] is the start or left
        // drawable, where the tab icon must sit.
        val tabText = ((tabs.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup).let { t -> (0 until t.childCount).map { t.getChildAt(it) }.filterIsInstance<TextView>().first() }
        assertNotNull("tab icon", tabText.compoundDrawables[0])

        val b = page(0)
        idleUntil { b.recyclerView.adapter?.itemCount == 3 }
        // New orders are requested with the type Waiting For Delivery Person, page 1 and the
        // position from giveLocation.
        val sent = orderCalls("Waiting For Delivery Person").last()
        assertEquals("1", sent["page"])
        assertEquals("12.972", sent["latitude"])
        assertEquals("77.595", sent["longitude"])
        idleUntil { b.recyclerView.childCount > 0 }
        assertTrue("Spice Garden" in texts(b.recyclerView.getChildAt(0)))
    }

    @Test
    fun scrollingLoadsTheNextPageAndPullRefreshReloads() {
        openTabs()
        val b = page(4)
        // The completed tab first shows 5 orders; scrolling far down asks for page 2, which brings
        // the count to 7.
        idleUntil { b.recyclerView.adapter?.itemCount == 5 }
        idleUntil { b.recyclerView.childCount > 0 }
        b.recyclerView.scrollBy(0, 10_000)
        idleUntil { b.recyclerView.adapter?.itemCount == 7 }
        assertEquals("2", orderCalls(COMPLETED).last()["page"])

        pullToRefresh(b.pullToRefresh)
        // A pull refresh goes back to page 1 and replaces the list, so the count drops back to 5.
        idleUntil { orderCalls(COMPLETED).last()["page"] == "1" && b.recyclerView.adapter?.itemCount == 5 }
    }

    @Test
    fun failedRefreshStopsTheSpinner() {
        openTabs()
        val b = page(0)
        cutNetwork()
        pullToRefresh(b.pullToRefresh)
        // After a failed refresh the spinner must stop rather than stay on.
        idleUntil { !b.pullToRefresh.isRefreshing }
    }

    @Test
    fun emptyTabShowsServerMessage() {
        // With no READY orders left, tab 2, Order Ready, gets an empty reply and shows the
        // server's message with its image.
        backend.orders.removeAll { it.status == READY }
        openTabs()
        val b = page(2)
        idleUntil { b.tvEmpty.visibility == View.VISIBLE }
        assertEquals("No orders found", b.tvEmpty.text.toString())
        assertEquals(View.VISIBLE, b.errorImage.visibility)
    }

    @Test
    fun completedTabSendsTheCustomRange() {
        openTabs()
        val b = page(4)
        assertEquals(View.VISIBLE, b.spinType.visibility)
        assertEquals(View.GONE, b.viewDates.visibility)
        // Item 1 of spinType picks a custom range and reveals the date buttons.
        b.spinType.setSelection(1)
        idleUntil { b.viewDates.visibility == View.VISIBLE }
        val from = LocalDate.now().minusDays(5)
        val to = LocalDate.now().minusDays(1)
        for ((button, date) in listOf(b.btnFromDate to from, b.btnToDate to to)) {
            button.performClick()
            val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
            // DatePickerDialog counts months from 0, hence monthValue - 1.
            dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
            dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
            idleUntil { true }
            // The button shows the day as dd-MMM-yyyy in the default locale, while the request
            // checked below carries ISO dates as LocalDate.toString gives them.
            assertEquals(date.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.getDefault())), button.text.toString())
        }
        idleUntil { orderCalls(COMPLETED).last()["to_date"] == to.toString() }
        assertEquals(from.toString(), orderCalls(COMPLETED).last()["from_date"])
        idleUntil { b.progressBar.visibility == View.GONE }
        // The expected row count comes from the backend's completed orders whose service date
        // falls within from..to, both ends included.
        val inRange = backend.orders.count { it.status == COMPLETED && it.serviceDate.toLocalDate() in from..to }
        idleUntil { b.recyclerView.adapter?.itemCount == inRange }
    }
}

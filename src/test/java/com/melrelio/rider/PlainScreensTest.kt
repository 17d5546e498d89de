/*
 * Tests the screens PlainActivity hosts for settings rows, each picked by the type extra: profile,
 * bank details, statistics, transactions, password, terms, payouts, settlements, incentives and
 * maintenance. open signs in, builds the activity and stores it in activity, which later helpers
 * and assertions read, then returns the view of the fragment in the container. Each test drives
 * fields and buttons on that view and checks the screen together with the backend's call log or
 * rider record, and the failure tests cut the network to check that every screen and form frees
 * itself. Date pickers, paging lists, balances and locale handling go through small shared
 * helpers.
 */
package com.melrelio.rider

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.melrelio.rider.app.AppController
import com.melrelio.rider.backend.COMPLETED
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.controllers.setting.PayoutFormFragment
import com.melrelio.rider.controllers.setting.SettlementFromFragment
import com.melrelio.rider.databinding.FragmentPasswordBinding
import com.melrelio.rider.databinding.FragmentStatisticsBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.math.BigDecimal
import java.time.LocalDate
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PlainScreensTest : AppTest() {
    /**
     * Set by each open call and replaced by the next, so in tests that open several screens it
     * refers to the latest one.
     */
    private lateinit var activity: PlainActivity

    /** PlainActivity as a settings row opens it; returns the shown fragment's view. */
    private fun open(type: String, extras: Intent.() -> Unit = {}): View {
        signIn()
        val intent = Intent(app, PlainActivity::class.java).putExtra("type", type).apply(extras)
        activity = Robolectric.buildActivity(PlainActivity::class.java, intent).setup().get()
        return shownView(activity)
    }

    /**
     * Generic view lookup whose type comes from the call site, as in root.v<EditText>(id).
     */
    private fun <T : View> View.v(id: Int): T = findViewById(id)

    /**
     * Parameter maps of every logged call to endpoint, in the order sent; the last one is the
     * latest request.
     */
    private fun calls(endpoint: String) = backend.calls.filter { it.first == endpoint }.map { it.second }

    /**
     * Waits for both the adapter count and at least one laid-out row, so getChildAt(0) returns a
     * row afterwards.
     */
    private fun loaded(list: RecyclerView, count: Int) = idleUntil { list.adapter?.itemCount == count && list.childCount > 0 }

    private fun pickDate(button: Button, date: LocalDate) {
        button.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Months are zero-based in DatePickerDialog, so June is passed as 5.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        idleUntil { true }
    }

    /** Submits the request form and waits for the list behind it with the new balance and rows. */
    private fun submitRequest(amount: String, message: String, balance: String, rows: Int) {
        val form = shownView(activity)
        form.v<EditText>(R.id.etAmount).setText(amount)
        form.v<EditText>(R.id.etMessage).setText(message)
        form.v<View>(R.id.btnSubmit).performClick()
        // After a good submit the form gives way to the list fragment; the wait ends once the
        // container's fragment has a tvEarning view.
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container)?.view?.findViewById<View>(R.id.tvEarning) != null }
        val list = shownView(activity)
        // shownView is read again after the swap, so the checks target the list and not the
        // removed form.
        idleUntil { list.v<TextView>(R.id.tvEarning).text.toString() == balance && list.v<RecyclerView>(R.id.recyclerView).adapter?.itemCount == rows }
    }

    @Test
    fun profileLoadsAndUploadsAPickedPhoto() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val root = open("profile")
        val name = root.v<EditText>(R.id.etName)
        idleUntil { name.text.isNotEmpty() }
        assertEquals("Ravi Kumar", name.text.toString())
        assertEquals("9876543210", root.v<EditText>(R.id.etPhNo).text.toString())
        assertEquals("DL No : DL-0420110012345", root.v<TextView>(R.id.tvDL).text.toString())

        root.v<View>(R.id.btnUpload).performClick()
        // Upload starts a GET_CONTENT image pick for a result, which the test answers with a file
        // URI.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        val photo = File(app.cacheDir, "picked.jpg")
        // A 40 by 30 JPEG is written to the cache dir as the picked photo.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The upload is done once the backend records a photo name starting with profile_, and the
        // stored bytes must not be empty.
        idleUntil { backend.rider.photo.startsWith("profile_") }
        assertTrue(backend.files.getValue(backend.rider.photo).isNotEmpty())
    }

    @Test
    fun profileSubmitNamesTheFirstEmptyField() {
        val root = open("profile")
        idleUntil { root.v<EditText>(R.id.etName).text.isNotEmpty() }
        // Fields are emptied one at a time and never refilled, so each expected message shows that
        // field is checked before all those emptied earlier: the form checks name, email, phone,
        // vehicle number, then vehicle type.
        for ((field, layout, message) in listOf(
            Triple(R.id.etVehicleType, R.id.viewVehicleType, "Enter your vehicle name"),
            Triple(R.id.etVehicleNumber, R.id.viewVehicleNumber, "Enter your vehicle number"),
            Triple(R.id.etPhNo, R.id.viewPhNo, "Enter your phone number"),
            Triple(R.id.etEmailAddress, R.id.viewEmailAddress, "Enter your email address"),
            Triple(R.id.etName, R.id.viewName, "Enter your name"),
        )) {
            root.v<EditText>(field).setText("")
            root.v<View>(R.id.btnSubmit).performClick()
            assertEquals(message, root.v<TextInputLayout>(layout).error.toString())
        }
    }

    @Test
    fun bankDetailsLoadValidateAndSave() {
        val root = open("bank_details")
        val accName = root.v<EditText>(R.id.accName)
        idleUntil { accName.text.isNotEmpty() }
        assertEquals("SBIN0001234", root.v<EditText>(R.id.ifsc_code).text.toString())
        val fields = listOf(R.id.accName to R.id.accNameError, R.id.accNumber to R.id.accNumberError, R.id.branchName to R.id.branchNameError,
            R.id.branchLocation to R.id.branchError, R.id.ifsc_code to R.id.ifscError)
        val messages = listOf("Enter account name", "Enter your account number", "Enter branch naame", "Enter branch", "Enter IfSC code")
        // Each field is emptied alone, submitted and then refilled, so only its own error text is
        // expected; messages are matched to fields by index.
        for ((i, pair) in fields.withIndex().reversed()) {
            val text = root.v<EditText>(pair.first).text.toString()
            root.v<EditText>(pair.first).setText("")
            root.v<View>(R.id.btnSubmit).performClick()
            assertEquals(messages[i], root.v<TextView>(pair.second).text.toString())
            root.v<EditText>(pair.first).setText(text)
        }
        // A code that passes the empty check but fails IFSC validation must show Invalid IFSC
        // code; a valid code then saves and closes the screen.
        root.v<EditText>(R.id.ifsc_code).setText("BAD")
        root.v<View>(R.id.btnSubmit).performClick()
        idleUntil { shows(activity, "Invalid IFSC code") }
        root.v<EditText>(R.id.ifsc_code).setText("HDFC0000042")
        root.v<View>(R.id.btnSubmit).performClick()
        idleUntil { activity.isFinishing }
        assertEquals("HDFC0000042", backend.rider.bank["ifsc_code"])
    }

    @Test
    fun statisticsListsTheChosenRange() {
        val b = FragmentStatisticsBinding.bind(open("statistics"))
        loaded(b.recyclerView, 4)
        // The first stats row counts delivered orders over the default range, 7 here.
        assertEquals(listOf("Orders delivered", "7"), texts(b.recyclerView.getChildAt(0)))
        val before = calls("stats").size
        val from = LocalDate.now().minusDays(30)
        val to = LocalDate.now().minusDays(2)
        b.btnFromDate.performClick()
        val fromDialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Any date the from picker allows is at most now.
        assertTrue("no future dates", fromDialog.datePicker.maxDate <= System.currentTimeMillis())
        fromDialog.cancel()
        // Setting to first must not send a request; only completing the range with from sends one.
        pickDate(b.btnToDate, to)
        b.btnFromDate.performClick()
        val bounded = ShadowDialog.getLatestDialog() as DatePickerDialog
        // With to two days back, the from picker's max date is capped at to, which lies more than
        // 86_400_000 ms, one day, before now.
        assertTrue("from is not after to", bounded.datePicker.maxDate < System.currentTimeMillis() - 86_400_000)
        bounded.cancel()
        pickDate(b.btnFromDate, from)
        idleUntil { calls("stats").last()["from_date"] == from.toString() }
        assertEquals(to.toString(), calls("stats").last()["to_date"])
        val inRange = backend.orders.count { it.status == COMPLETED && it.serviceDate.toLocalDate() in from..to }
        idleUntil { texts(b.recyclerView.getChildAt(0)) == listOf("Orders delivered", inRange.toString()) }
        // Exactly one stats call was added after the default load, the one sent once both ends
        // were set.
        assertEquals("one end alone sends nothing", before + 1, calls("stats").size)
    }

    @Test
    fun transactionsPageSearchAndTint() {
        val root = open("transactions")
        val list = root.v<RecyclerView>(R.id.recyclerView)
        // The first page holds 5 transactions; scrolling fetches page 2 and the total becomes 8.
        loaded(list, 5)
        list.scrollBy(0, 10_000)
        idleUntil { list.adapter?.itemCount == 8 }
        assertEquals("2", calls("wallet_transactions").last()["page"])
        list.scrollToPosition(7)
        // scrollToPosition(7) brings the last rows into view; the wait ends once a cash-collected
        // row is bound.
        idleUntil { (0 until list.childCount).any { "Cash collected - " in texts(list.getChildAt(it)).joinToString() } }
        val debit = (0 until list.childCount).map { list.getChildAt(it) }.first { "Debit" in texts(it) }
        assertTrue("-₹300.00" in texts(debit))
        // A debit row shows a negative amount and tints tvType with color_red_light.
        assertEquals(app.getColor(R.color.color_red_light), debit.findViewById<TextView>(R.id.tvType).backgroundTintList!!.defaultColor)

        root.v<EditText>(R.id.etQuery).setText("Dosa Corner")
        val matching = backend.transactions.count { it.restaurant == "Dosa Corner" }
        // Typing a query sends it as query, and the list ends up with exactly the backend's
        // transactions for that restaurant.
        idleUntil { calls("wallet_transactions").last()["query"] == "Dosa Corner" && list.adapter?.itemCount == matching }
    }

    @Test
    fun passwordTogglesChecksAndUpdates() {
        val b = FragmentPasswordBinding.bind(open("password"))
        // Each toggle clears the mask on its own field only.
        assertTrue(b.etNewPwd.transformationMethod is PasswordTransformationMethod)
        b.newPasswordToggle.performClick()
        assertNull(b.etNewPwd.transformationMethod)
        b.oldPasswordToggle.performClick()
        assertNull(b.etCurrentPwd.transformationMethod)
        b.cfnPasswordToggle.performClick()
        assertNull(b.etCnfPwd.transformationMethod)

        fun submit(old: String, new: String, cnf: String) {
            b.etCurrentPwd.setText(old); b.etNewPwd.setText(new); b.etCnfPwd.setText(cnf)
            b.btnSubmit.performClick()
        }
        // Local checks: an empty current password, a 3-letter new one under the 6-character
        // minimum, a mismatched confirmation, and a new password equal to the old; none reach
        // update_password.
        submit("", "newpass1", "newpass1"); assertEquals("Please enter current password", b.oldPasswordError.text.toString())
        submit("secret12", "new", "new"); assertEquals("Please enter minimum 6 character password", b.newPasswordError.text.toString())
        submit("secret12", "newpass1", "newpass2"); assertEquals("Your confirm password and new password doesn't match", b.cfnPasswordError.text.toString())
        submit("secret12", "secret12", "secret12"); assertEquals("Old password and New password should not be same", b.newPasswordError.text.toString())
        assertTrue(calls("update_password").isEmpty())

        // A wrong current password goes to the server and comes back as a snackbar; the right one
        // updates the backend and closes the screen.
        submit("wrongpass", "newpass1", "newpass1")
        idleUntil { shows(activity, "Current password is incorrect") }
        submit("secret12", "newpass1", "newpass1")
        idleUntil { activity.isFinishing }
        assertEquals("newpass1", backend.rider.password)
        val stored = AppController.instance!!.sharedPreferences.getString(AppController.USER_PASSWORD, null)
        // As at login, the saved preference must not hold the new password as typed but must
        // decrypt to it.
        assertTrue("the password is not kept as typed", "newpass1" !in stored!!)
        assertEquals("newpass1", AppController.instance!!.decryptPassword(stored))
    }

    @Test
    fun termsShowTheHtmlAsText() {
        val root = open("terms")
        idleUntil { root.v<TextView>(R.id.tvContent).text.isNotEmpty() }
        val text = root.v<TextView>(R.id.tvContent).text.toString()
        // The HTML reply is shown as text: it keeps the heading and the last sentence and contains
        // no tag characters.
        assertTrue(text, text.startsWith("Terms and conditions\n") && text.trim().endsWith("Riders deliver orders with care and on time.") && "<" !in text)
    }

    @Test
    fun termsArrivingAfterTheScreenClosedAreDropped() {
        signIn()
        // Setup through destroy run while holding backend's monitor, so any backend work locking
        // it waits until the activity is destroyed and its terms reply arrives late.
        val controller = synchronized(backend) {
            Robolectric.buildActivity(PlainActivity::class.java, Intent(app, PlainActivity::class.java).putExtra("type", "terms")).setup().pause().stop().destroy()
        }
        idleUntil { calls("pages/terms").isNotEmpty() }
        Thread.sleep(300)
        idleUntil { true }
        assertTrue(controller.get().isDestroyed)
    }

    @Test
    fun payoutsListAndRequestForm() {
        var root = open("payouts")
        val list = root.v<RecyclerView>(R.id.recyclerView)
        // One payout row and an available balance of 85.00 come from the backend.
        loaded(list, 1)
        assertEquals("85.00", root.v<TextView>(R.id.tvEarning).text.toString())
        assertTrue("Ref ID - #PAY1" in texts(list.getChildAt(0)))
        root.v<Button>(R.id.btnPayout).performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is PayoutFormFragment }
        root = shownView(activity)
        root.v<View>(R.id.btnSubmit).performClick()
        assertEquals("Please enter amount", root.v<TextInputLayout>(R.id.viewAmount).error.toString())
        root.v<EditText>(R.id.etAmount).setText("500")
        root.v<EditText>(R.id.etMessage).setText("Weekly payout")
        root.v<View>(R.id.btnSubmit).performClick()
        // 500 is more than the 85.00 balance and is refused with a snackbar naming the available
        // amount; 60 then goes through, leaving 85.00 - 60 = 25.00 and a second row.
        idleUntil { shows(activity, "Amount is more than the available ₹85.00") }
        submitRequest("60", "Weekly payout", balance = "25.00", rows = 2)
    }

    @Test
    fun settlementsListSignAndRequest() {
        // A negative balance shows its sign in tvSign and its size in tvEarning: -20.00 shows as -
        // and 20.00.
        backend.rider.balance = BigDecimal("-20.00")
        var root = open("settlements")
        loaded(root.v(R.id.recyclerView), 1)
        assertEquals("-", root.v<TextView>(R.id.tvSign).text.toString())
        assertEquals("20.00", root.v<TextView>(R.id.tvEarning).text.toString())
        backend.rider.balance = BigDecimal("100.00")
        pullToRefresh(root.v(R.id.pullToRefresh))
        // After the refresh with 100.00 the sign is empty and the request button is visible.
        idleUntil { root.v<TextView>(R.id.tvEarning).text.toString() == "100.00" && root.v<Button>(R.id.btnPayout).visibility == View.VISIBLE }
        assertEquals("", root.v<TextView>(R.id.tvSign).text.toString())
        root.v<Button>(R.id.btnPayout).performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is SettlementFromFragment }
        root = shownView(activity)
        root.v<EditText>(R.id.etAmount).setText("40")
        root.v<View>(R.id.btnSubmit).performClick()
        assertEquals("Please enter message", root.v<TextInputLayout>(R.id.viewMessage).error.toString())
        // 40 taken from 100.00 leaves 60.00, and the list gains a second row.
        submitRequest("40", "Cash handed over", balance = "60.00", rows = 2)
    }

    @Test
    fun incentivesListTheOffers() {
        val root = open("incentives")
        val list = root.v<RecyclerView>(R.id.recyclerView)
        loaded(list, 2)
        assertTrue(texts(list.getChildAt(0)).contains("Deliver 10 orders today: earn ₹100 extra"))
        pickDate(root.v(R.id.btnFromDate), LocalDate.now().minusDays(7))
        pickDate(root.v(R.id.btnToDate), LocalDate.now())
        // Only an incentives_info call carrying today as to_date ends the wait.
        idleUntil { calls("incentives_info").last()["to_date"] == LocalDate.now().toString() }
    }

    @Test
    fun failedLoadsFreeEachScreen() {
        cutNetwork()
        // Each screen is opened with the network down; its failed load must leave the activity
        // touchable.
        for (type in listOf("profile", "bank_details", "statistics", "transactions", "payouts", "settlements", "incentives")) {
            open(type)
            idleUntil { touchable(activity) }
        }
    }

    @Test
    fun failedSubmitsFreeEachForm() {
        // Submits with the network cut, checks that the screen blocks touches at once and is freed
        // after the failure, then brings the network back for the next form.
        fun failing(submit: View) {
            cutNetwork()
            submit.performClick()
            assertTrue(!touchable(activity))
            idleUntil { touchable(activity) }
            reconnect()
        }
        val password = FragmentPasswordBinding.bind(open("password"))
        password.etCurrentPwd.setText("secret12"); password.etNewPwd.setText("newpass1"); password.etCnfPwd.setText("newpass1")
        failing(password.btnSubmit)
        var root = open("bank_details")
        idleUntil { root.v<EditText>(R.id.accName).text.isNotEmpty() }
        failing(root.v(R.id.btnSubmit))
        for (type in listOf("payouts", "settlements")) {
            root = open(type)
            // The request button and a free screen are awaited before opening the form, since the
            // list load must finish first.
            idleUntil { root.v<Button>(R.id.btnPayout).visibility == View.VISIBLE && touchable(activity) }
            root.v<Button>(R.id.btnPayout).performClick()
            // shownView is read twice: once to wait for the form's etAmount, then again to get the
            // form that is now shown.
            root = shownView(activity)
            idleUntil { root.findViewById<View>(R.id.etAmount) != null }
            root = shownView(activity)
            root.v<EditText>(R.id.etAmount).setText("10")
            root.v<EditText>(R.id.etMessage).setText("Weekly payout")
            failing(root.v(R.id.btnSubmit))
        }
    }

    @Test
    fun recreatedScreenKeepsItsInput() {
        signIn()
        val controller = Robolectric.buildActivity(PlainActivity::class.java, Intent(app, PlainActivity::class.java).putExtra("type", "password")).setup()
        FragmentPasswordBinding.bind(shownView(controller.get())).etCurrentPwd.setText("secret12")
        // recreate destroys and rebuilds the activity; the current-password text must come through
        // in the new instance.
        controller.recreate()
        assertEquals("secret12", FragmentPasswordBinding.bind(shownView(controller.get())).etCurrentPwd.text.toString())
    }

    @Test
    fun transactionDatesGoOutInAsciiDigits() {
        val locale = Locale.getDefault()
        // Arabic (Egypt) formats numbers with non-ASCII digits; the requests must still carry ISO
        // dates in ASCII digits, and the finally block puts the old default locale back for later
        // tests.
        Locale.setDefault(Locale("ar", "EG"))
        try {
            val root = open("transactions")
            loaded(root.v(R.id.recyclerView), 5)
            val from = LocalDate.now().minusDays(20)
            pickDate(root.v(R.id.btnFromDate), from)
            pickDate(root.v(R.id.btnToDate), LocalDate.now())
            idleUntil { calls("wallet_transactions").last()["to_date"] == LocalDate.now().toString() }
            assertEquals(from.toString(), calls("wallet_transactions").last()["from_date"])
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun noIncentivesShowTheServersMessage() {
        // With no incentives the server's message appears as a toast.
        backend.incentives = emptyList()
        open("incentives")
        idleUntil { ShadowToast.getTextOfLatestToast() == "No incentives" }
    }

    @Test
    fun maintenanceScreenShowsTheServersNotice() {
        backend.maintenance = true
        // With the underMaintenance extra set to false, the title and message must still come from
        // the backend's maintenance notice.
        val root = open("underMaintenance") { putExtra("underMaintenance", false) }
        idleUntil { root.v<TextView>(R.id.tvTitle).text.toString() == backend.maintenanceTitle }
        assertEquals(backend.maintenanceMessage, root.v<TextView>(R.id.tvDescription).text.toString())
    }

    @Test
    fun garbledMaintenanceNoticeKeepsTheScreen() {
        backend.maintenance = true
        backend.garbled += "maintenance_check"
        val root = open("underMaintenance") { putExtra("underMaintenance", false) }
        // A garbled notice must leave mainView fully shown, with alpha 1, and the activity open.
        idleUntil { root.v<View>(R.id.mainView).alpha == 1f }
        assertTrue(!activity.isFinishing)
    }
}

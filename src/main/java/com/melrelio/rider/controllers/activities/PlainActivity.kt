/*
 * Shows a single screen inside R.id.container, chosen by the intent's "type" extra, under a
 * toolbar with an up button. onCreate commits the fragment first, then calls
 * checkPermissions(true) and observes permissionStatus: true starts the location service and false
 * opens the permission warning. Each onResume sends the user to SplashActivity when AppController
 * holds no user. The up button and back both finish the activity with pop animations.
 */
package com.melrelio.rider.controllers.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.auth.SplashActivity
import com.melrelio.rider.controllers.fragments.OrderArrivalFragment
import com.melrelio.rider.controllers.fragments.UnderMaintenanceFragment
import com.melrelio.rider.controllers.setting.BankDetailsFragment
import com.melrelio.rider.controllers.setting.CMSFragment
import com.melrelio.rider.controllers.setting.IncentivesFragment
import com.melrelio.rider.controllers.setting.PasswordFragment
import com.melrelio.rider.controllers.setting.PayoutsFragment
import com.melrelio.rider.controllers.setting.ProfileFragment
import com.melrelio.rider.controllers.setting.SettlementsFragment
import com.melrelio.rider.controllers.setting.StatisticsFragment
import com.melrelio.rider.controllers.setting.TransactionsFragment

class PlainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The !! calls rely on setSupportActionBar having just installed the toolbar as the action
        // bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        // The extra's value picks the single fragment shown. An unknown value leaves the container
        // empty. A recreated activity keeps the fragment restored with its state; the new-order
        // and maintenance screens, whose input comes from the intent, are made again.
        val restored = savedInstanceState != null
        if (intent != null && intent.hasExtra("type")) {
            // Matching ignores case, so "Password" or "PASSWORD" also select this branch. If
            // getStringExtra returns null, the value matches no branch and the container stays
            // empty.
            if (intent.getStringExtra("type").equals("password", ignoreCase = true)) {
                if (!restored) supportFragmentManager.beginTransaction().replace(R.id.container, PasswordFragment()).commit()
            } else if (intent.getStringExtra("type").equals("profile", ignoreCase = true)) {
                if (!restored) supportFragmentManager.beginTransaction().replace(R.id.container, ProfileFragment()).commit()
            } else if (intent.getStringExtra("type").equals("statistics", ignoreCase = true)) {
                if (!restored) supportFragmentManager.beginTransaction().replace(R.id.container, StatisticsFragment()).commit()
            } else if (intent.getStringExtra("type").equals("bank_details", ignoreCase = true)) {
                if (!restored) supportFragmentManager.beginTransaction().replace(R.id.container, BankDetailsFragment()).commit()
            } else if (intent.getStringExtra("type").equals("payouts", ignoreCase = true)) {
                if (!restored) supportFragmentManager.beginTransaction().replace(R.id.container, PayoutsFragment()).commit()
            } else if (intent.getStringExtra("type").equals("transactions", ignoreCase = true)) {
                if (!restored) supportFragmentManager.beginTransaction().replace(R.id.container, TransactionsFragment()).commit()
            } else if (intent.getStringExtra("type").equals("incentives", ignoreCase = true)) {
                if (!restored) supportFragmentManager.beginTransaction().replace(R.id.container, IncentivesFragment()).commit()
            } else if (intent.getStringExtra("type").equals("settlements", ignoreCase = true)) {
                if (!restored) supportFragmentManager.beginTransaction().replace(R.id.container, SettlementsFragment()).commit()
            } else if (intent.getStringExtra("type") == "underMaintenance") {
                title = getString(R.string.hint_under_maintenance)
                val fragment = UnderMaintenanceFragment()
                // A missing "underMaintenance" extra gives false.
                fragment.isDefault = intent.getBooleanExtra("underMaintenance", false)
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
            } else if (intent.getStringExtra("type") == "NEW_ORDER") {
                title = getString(R.string.hint_new_order_request)
                val fragment = OrderArrivalFragment()
                // The order reference is read from an extra whose key is "NEW_ORDER", the same
                // word as the type value, and is null when absent.
                fragment.refID = intent.getStringExtra("NEW_ORDER")
                supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
            } else if (intent.getStringExtra("type").equals("terms", ignoreCase = true)) {
                // The title is set on every create, including a recreation, while the CMS fragment
                // is only committed on a fresh start.
                title = getString(R.string.hint_terms)
                if (!restored) supportFragmentManager.beginTransaction().replace(R.id.container, CMSFragment()).commit()
            }
        }

        checkPermissions(true)

        // The observer is tied to this activity's lifecycle, so it is removed when the activity is
        // destroyed. Each value it receives triggers either the service start or the warning
        // again.
        permissionStatus.observe(this) {
            if (it) {
                startLocationService()
            } else {
                openPermissionWarning()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The safe call means a null AppController instance is treated the same as a missing user.
        // This activity is not finished here, so it stays in the back stack beneath
        // SplashActivity.
        if (AppController.instance?.user == null) {
            val intent = Intent(this, SplashActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, not only home, is handled as back. finish runs before super is called,
        // and super's result is returned.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back always finishes this activity, replacing the default back handling.
        // overridePendingTransition is called after finish so the pop animations apply to this
        // exit.
        finish()
        overridePendingTransition(R.anim.pop_enter, R.anim.pop_exit)
    }

}

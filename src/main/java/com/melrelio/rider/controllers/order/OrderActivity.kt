/*
 * Hosts OrderDetailFragment for the "ref_id" extra under a toolbar whose up button closes the
 * screen with the pop animation. The fragment is added only on first creation, and the fragment
 * manager restores it after recreation.
 */
package com.melrelio.rider.controllers.order

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.melrelio.rider.R
import com.melrelio.rider.controllers.activities.BaseActivity

/**
 * Shows one order's detail, opened from an order row with the extra "ref_id".
 */
class OrderActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The !! relies on setSupportActionBar on the line above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        if (savedInstanceState == null) {
            // A missing extra is passed on as an empty ref id.
            val refId = intent.getStringExtra("ref_id") ?: ""
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, OrderDetailFragment.newInstance(refId, "")).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item closes the screen, not only the up arrow.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
        // Must come right after finish for the exit animation to replace the default one.
        overridePendingTransition(R.anim.pop_enter, R.anim.pop_exit)
    }
}

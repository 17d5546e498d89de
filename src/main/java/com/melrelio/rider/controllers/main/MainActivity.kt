/*
 * Builds three custom-view tabs and swaps the fragment in R.id.container whenever one is selected,
 * so the tab position decides the screen. TabLayout selects the first tab added, before the
 * listener exists, so the first screen is shown by hand. Location permission goes through
 * BaseActivity's checkPermissions, and permissionStatus then decides between starting location
 * tracking and the warning. Each time the activity comes to the front, a missing user sends the
 * rider to the splash.
 */
package com.melrelio.rider.controllers.main

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.BaseActivity
import com.melrelio.rider.controllers.auth.SplashActivity
import com.melrelio.rider.databinding.CustomTabBinding
import com.google.android.material.tabs.TabLayout

/**
 * The signed-in home: the dashboard, the order tabs and the settings, one at a time in the
 * container, switched by the bottom tabs.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val tabs = findViewById<TabLayout>(R.id.tabs)
        addTab(tabs, "Home", R.drawable.logo)
        addTab(tabs, "Orders", R.drawable.vendor_new_order)
        addTab(tabs, "Settings", R.drawable.user)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // tab.position follows the order of the addTab calls: 0 Home, 1 Orders, 2 Settings.
            override fun onTabSelected(tab: TabLayout.Tab) = showScreen(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // On recreation the fragment manager restores the fragment that was in the container, and
        // replacing it here would throw its state away.
        if (savedInstanceState == null) showScreen(0)

        checkPermissions(true)
        // Runs on each new permissionStatus value while this activity is started, so a later grant
        // still starts tracking.
        permissionStatus.observe(this) { if (it) startLocationService() else openPermissionWarning() }
    }

    private fun addTab(tabs: TabLayout, title: String, icon: Int) {
        val tabView = CustomTabBinding.inflate(layoutInflater)
        tabView.textView.text = title
        tabView.imgView.setImageResource(icon)
        tabs.addTab(tabs.newTab().setCustomView(tabView.root))
    }

    private fun showScreen(position: Int) {
        // Each selection builds a new fragment, so going back to a tab reloads its screen. Any
        // position other than 0 or 1 shows the settings.
        val fragment: Fragment = when (position) {
            0 -> HomeDashBoardFragment()
            1 -> MainFragment.newInstance("", "")
            else -> SettingFragment()
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    /** After the rider goes online or offline: tracking starts once the permission is granted. */
    fun updateLocation() {
        checkPermissions(true)
    }

    override fun onResume() {
        super.onResume()
        // This is also true when AppController has no instance. The splash is started on top, and
        // this activity is not finished.
        if (AppController.instance?.user == null) {
            startActivity(Intent(this, SplashActivity::class.java))
        }
    }
}

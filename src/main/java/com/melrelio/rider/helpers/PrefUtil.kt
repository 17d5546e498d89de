/*
 * Reads and writes boolean flags in the app's private shared preferences file, which
 * AppController.PREFS names.
 */
package com.melrelio.rider.helpers

import android.content.Context
import com.melrelio.rider.app.AppController

class PrefUtil {
    val PREF_KEY_APP_AUTO_START = "PREF_KEY_APP_AUTO_START"

    fun writeBoolean(context: Context, key: String, status: Boolean) {
        val pref = context.getSharedPreferences(AppController.PREFS, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putBoolean(key, status)
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        editor.apply()
    }

    fun getBoolean(context: Context, key: String): Boolean {
        val pref = context.getSharedPreferences(AppController.PREFS, Context.MODE_PRIVATE)
        // A key that was never written reads as false.
        return pref.getBoolean(key, false)
    }
}

// Stand-in for Google Play services' Status: a status code and, when the user can fix the cause,
// the screen that fixes it.
package com.google.android.gms.common.api

import android.app.Activity
import android.content.Intent

class Status(val statusCode: Int, private val resolution: Intent? = null) {
    fun startResolutionForResult(activity: Activity, requestCode: Int) {
        if (resolution == null) throw android.content.IntentSender.SendIntentException("no resolution")
        activity.startActivityForResult(resolution, requestCode)
    }
}

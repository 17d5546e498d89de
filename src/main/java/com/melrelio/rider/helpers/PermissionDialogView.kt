/*
 * Explains why the app collects location and asks for coarse and fine location permission, either
 * as a DialogFragment or as the plain Dialog built by showDialog. On the fragment path, onStart
 * sizes the window and onCreateView inflates permissions_details_view. onViewCreated then makes
 * the window transparent, anchors it to the bottom, fills in the message and wires the button.
 * Both paths call requestPermissions with Config.LOCATION_PERMISSION_CODE and then dismiss, so the
 * activity's permission result callback receives that request code.
 */
package com.melrelio.rider.helpers

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import com.melrelio.rider.R
import com.melrelio.rider.app.Config

class PermissionDialogView: DialogFragment() {

    /**
     * Both display paths use this array, and the result callback reports a grant for each entry in
     * this order.
     */
    val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun onStart() {
        super.onStart()
        // onStart runs once the dialog window exists. The 700 is in pixels, so the width does not
        // scale with screen density.
        if (dialog != null) {
            val width = 700
            val height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog!!.window?.setLayout(width, height)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.permissions_details_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The transparent drawable replaces the default dialog background behind the inflated
        // layout.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.BOTTOM)

        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
        val submitBtn = view.findViewById<TextView>(R.id.submitBtn)

        val message = "This app collects location data to enable" + "\n" +
                "1.Location update" + "\n" +
                "2.Collects location in background" + "\n" +
                "3.Real time orders Assigning" + "\n" + "even when the app is closed or not in use."

        tvMessage.text = message

        submitBtn.setOnClickListener {
            // The cast throws if the fragment's context is null or is not an Activity.
            ActivityCompat.requestPermissions(context as Activity, permissions, Config.LOCATION_PERMISSION_CODE)
            dismiss()
        }
    }

    /**
     * Shows the same layout in a plain Dialog that cannot be cancelled; its button asks for the
     * permissions and closes it. context must be an Activity so its layout inflater can be used.
     */
    fun showDialog(context: Context) {
        val dialog = Dialog(context)
        val inflater = (context as Activity).layoutInflater
        // With a null parent, the layout params of the layout's root element are ignored.
        val dialogView = inflater.inflate(R.layout.permissions_details_view, null)
        dialogView.findViewById<TextView>(R.id.submitBtn).setOnClickListener {
            ActivityCompat.requestPermissions(context, permissions, Config.LOCATION_PERMISSION_CODE)
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        dialog.setCancelable(false)
        dialog.show()
    }
}

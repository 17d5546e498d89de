/*
 * Shows settings rows in a RecyclerView, each a KeyValue whose value is the label and whose key
 * picks the action on tap. Any key other than "logout" opens PlainActivity with the key as its
 * "type" extra. "logout" opens a confirmation dialog, and only its Logout button sends a POST to
 * the server's logout endpoint. Only a reply whose err_code is "valid" signs the user out locally
 * and restarts at LoginActivity.
 */
package com.melrelio.rider.helpers

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.controllers.auth.LoginActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * mContext starts activities and is cast to FragmentActivity for transitions and finishAffinity,
 * so it must be a FragmentActivity; an application context would make those casts throw.
 */
class SettingAdapter (private val dataSet: ArrayList<KeyValue>,
                         private val mContext: Context) :
    RecyclerView.Adapter<SettingAdapter.MyViewHolder>() {

    /**
     * Keeps the title view and the row root; the root receives the click listener.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var tvTitle : TextView
        var view : View

        init {
            this.tvTitle = convertView.findViewById(R.id.tvTitle)
            this.view = convertView
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_setting_view, parent, false)
        return MyViewHolder(
            view
        )
    }

    /**
     * The listener captures currentItem for this binding, so a recycled holder gets a fresh
     * listener with the right item each time it is bound.
     */
    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
        val currentItem = dataSet[position]

        viewHolder.tvTitle.text = currentItem.value

        viewHolder.view.setOnClickListener {
            // The key match is exact and case sensitive, so a key of "Logout" would open
            // PlainActivity instead.
            if (currentItem.key != "logout"){
                val intent = Intent(mContext, PlainActivity::class.java)
                // The row's key is passed unchanged as the "type" string extra.
                intent.putExtra("type", currentItem.key)
                mContext.startActivity(intent)
                (mContext as FragmentActivity).overridePendingTransition(R.anim.enter, R.anim.exit)
            }else{

                logout()

            }
        }
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * Asks for confirmation before any network call; Cancel only closes the dialog.
     */
    private fun logout(){
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("Are you sure you want to logout?")
            .setPositiveButton("Logout"){ _, _ ->
                sendLogout()
            }
            .setNegativeButton("Cancel"){ _, _ ->
            }

        val alertDialog = builder.create()
        // Not cancelable, so a back press or an outside tap cannot dismiss it; one of the two
        // buttons must be chosen.
        alertDialog.setCancelable(false)
        alertDialog.show()


        // The views are looked up after show(), once the dialog has built them; button1 and
        // button2 are the framework ids of the positive (Logout) and negative (Cancel) buttons.
        // The ?. calls skip styling for any view not found, while window!! and
        // AppController.instance!! throw if null.
        val titleView = alertDialog.window!!.findViewById<TextView>(
            R.id.alertTitle
        )

        val logoutButton = alertDialog.window!!.findViewById<Button>(
            android.R.id.button1
        )

        val cancelButton = alertDialog.window!!.findViewById<Button>(
            android.R.id.button2
        )
        titleView?.typeface = AppController.instance!!.fontRegular

        logoutButton?.typeface = AppController.instance!!.fontExBold
        cancelButton?.typeface = AppController.instance!!.fontExBold


        logoutButton?.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed))
        cancelButton?.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryBrand))

    }

    /**
     * Sends one POST carrying the access token; local sign-out happens only in the success
     * listener, so a network error or a reply other than "valid" leaves the user signed in.
     */
    private fun sendLogout() {
        val listener = Response.Listener<String> { response ->
            try {
                val data = JSONObject(response)
                Log.d("logout", data.toString())
                // getString throws JSONException when err_code is absent, which is caught below;
                // any other code, e.g. "invalid", does nothing.
                if (data.getString("err_code").equals("valid", ignoreCase = true)) {


                    // finishAffinity closes this activity and those below it with the same
                    // affinity, so back from LoginActivity does not return to settings.
                    AppController.instance?.signOut()
                    val intent = Intent(mContext, LoginActivity::class.java)
                    mContext.startActivity(intent)
                    (mContext as FragmentActivity).finishAffinity()
                    (mContext as FragmentActivity).overridePendingTransition(R.anim.enter, R.anim.exit)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val errorListener = Response.ErrorListener { error ->
            error.printStackTrace()
        }
        val request: StringRequest =
            object : StringRequest(
                Method.POST, AppController.API_SERVER_URL + "logout",
                listener,
                errorListener
            ) {
                // Sent as form fields; user!! throws if no user is set when Volley builds the
                // body.
                override fun getParams(): Map<String, String> {

                    val map: MutableMap<String, String> = HashMap()
                    map["access_token"] = AppController.instance!!.user!!.access_token.toString()
                    // only the keys are logged, the token stays out of the log
                    Log.d("logout", map.keys.toString())
                    return map
                }

                override fun getHeaders(): Map<String, String> {
                    val jwtToken = IConstants.JwtKeys.token_key
                    val headers: MutableMap<String, String> = HashMap()

                    // The Authorization header is added only when a token is set; otherwise the
                    // request goes without it.
                    if (jwtToken != null) {
                        headers["Authorization"] = "Bearer $jwtToken"
                    }

                    return headers
                }
            }
        // No caching, a 20000 ms timeout and zero retries give exactly one attempt, so a logout is
        // never sent twice and a reply slower than 20 s goes to errorListener.
        request.setShouldCache(false)
        val socketTimeout = 20000
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.setRetryPolicy(policy)
        AppController.instance!!
            .addToRequestQueue(request)
    }
}

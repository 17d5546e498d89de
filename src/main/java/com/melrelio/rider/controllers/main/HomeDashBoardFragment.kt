/*
 * Shows the rider's dashboard: an online/offline switch, today's and lifetime stats, and the
 * ongoing orders. On each resume it posts two requests, one reading the current online state and
 * one reading the stats. Flipping the switch posts a ChangeStatusRequest. All three go through
 * AppController's request queue, and their Volley callbacks write into the view binding set in
 * onCreateView. Each request shows the shared loader and each reply or error hides it, so the
 * loader is a single flag, not a count of pending calls.
 */
package com.melrelio.rider.controllers.main

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.adapter.DashboardOrdersAdapter
import com.melrelio.rider.app.AppController
import com.melrelio.rider.databinding.FragmentHomeDashBoardBinding
import com.melrelio.rider.helpers.APIResponse
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.models.HomeDashBoardModel
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onCheckedChange
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

class HomeDashBoardFragment : Fragment() {
    /**
     * Public so ChangeStatusRequest can log under the same tag.
     */
    val TAG = "HomeDashBoardFragment"
    private lateinit var binder:FragmentHomeDashBoardBinding


    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {
        binder = FragmentHomeDashBoardBinding.inflate(layoutInflater,container,false)

        return binder.root
    }

    override fun onViewCreated(view: View,savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)

        // CompoundButton calls this only when the checked state really changes, including when
        // fetchData or changeStatus set isChecked in code, so a server value that differs from the
        // switch also sends an update. isChecked.toString() sends "true" or "false", and the label
        // changes at once, before the server answers.
        binder.riderStatus.onCheckedChange { _, _ ->
            changeStatus(binder.riderStatus.isChecked.toString())
            if(binder.riderStatus.isChecked) {
                binder.deliveryMode.text = getString(R.string.txt_online)
            } else {
                binder.deliveryMode.text = getString(R.string.txt_offline)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the switch and stats are reloaded each time, not
        // only on first display.
        fetchData()
        getTodayStats()
    }

    private fun fetchData() {

        setScreenLoader(1)
        val request = object : StringRequest(
            Method.POST,
            AppController.API_SERVER_URL + "online_or_offline_status",
            {
                Log.d(TAG,"fetchData: $it")
                setScreenLoader(0)

                // The reply may arrive after the fragment has left its activity; the body is then
                // ignored, because getString and the binding need an attached fragment.
                if(activity != null) {
                    try {
                        val json = JSONObject(it)
                        Log.d(TAG,json.toString())
                        // Only an err_code of "valid", in any case, moves the switch.
                        // JSONObject.getBoolean accepts a JSON boolean or the string
                        // "true"/"false"; anything else throws JSONException, which is caught, and
                        // the UI stays as it was.
                        if (json.getString("err_code").equals("valid",true)) {
                            binder.riderStatus.isChecked = json.getBoolean("data")
                            if(json.getBoolean("data")) {
                                binder.deliveryMode.text = getString(R.string.txt_online)
                            } else {
                                binder.deliveryMode.text = getString(R.string.txt_offline)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            },
            {
                // A network or HTTP error only hides the loader and leaves the switch unchanged.
                setScreenLoader(0)
                it.printStackTrace()
            }
        ) {
            override fun getParams(): MutableMap<String,String> {
                val params: MutableMap<String,String> = HashMap()
                params.apply {
                    // Throws if AppController has no user or no access_token.
                    put("access_token", AppController.instance?.user?.access_token!!)
                    put("request_from", "mobile")
                }
                Log.d(TAG,params.filterKeys { it != "access_token" }.toString())
                return params
            }

            override fun getHeaders(): MutableMap<String,String> {
                val headers: MutableMap<String,String> = HashMap()
                val tokenKey = IConstants.JwtKeys.token_key
                if (tokenKey != null) {
                    headers["Authorization"] = "Bearer $tokenKey"
                }

                Log.d(TAG,"getHeaders: ${headers.keys}")
                return headers
            }


        }.apply {
            setShouldCache(false)
            // Volley's 20000 ms timeout with zero retries, so this POST is sent at most once.
            retryPolicy = DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        }

        AppController.instance?.addToRequestQueue(
            request
        )
    }

    /**
     * Sends the switch's new state, then makes the switch follow the data value in the server's
     * reply.
     */
    private fun changeStatus(status: String) {
        setScreenLoader(1)
        val request = ChangeStatusRequest(status,this,
            {
            setScreenLoader(0)

                if(activity != null) {
                    try {
                        // Unlike fetchData, err_code is not checked here. updateLocation runs
                        // before data is read, so it runs even when data is missing and the
                        // JSONException path is taken.
                        val json = JSONObject(it)
                        Log.d(TAG,json.toString())
                        (requireActivity() as MainActivity).updateLocation()
                        // Setting the same value the user chose does not fire the listener again;
                        // a different value does, and that sends another update.
                        binder.riderStatus.isChecked = json.getBoolean("data")
                        if(json.getBoolean("data")) {
                            binder.deliveryMode.text = getString(R.string.txt_online)
                        } else {
                            binder.deliveryMode.text = getString(R.string.txt_offline)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
        },
            {
                setScreenLoader(0)
                it.printStackTrace()
            }).apply {
            setShouldCache(false)
            retryPolicy = DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        }

        AppController.instance?.addToRequestQueue(
            request
        )
    }

    /**
     * Fills the stat cards and the ongoing orders list, and adds each order's ref_id to
     * AppController's tracker list.
     */
    private fun getTodayStats() {
        setScreenLoader(1)
        val request = object : StringRequest(
            Method.POST, AppController.API_SERVER_URL + "stats/today",
            {
                Log.d(TAG,"getTodayStats: $it")
                setScreenLoader(0)
                try {
                    // Gson needs the full generic type from TodayStatsType; a plain class literal
                    // would lose the HomeDashBoardModel argument to erasure.
                    val apiResponseType: Type = TodayStatsType().type
                    val jsonResponse = Gson().fromJson<APIResponse<HomeDashBoardModel>>(
                        it,
                        apiResponseType
                    )

                    if (jsonResponse.err_code.equals("valid",true)) {
                        // A valid reply with null data throws here. The catch below takes it, like
                        // any parse or binding failure, and filling the screen stops at that
                        // point.
                        val stats = jsonResponse.data!!
                        binder.name.text = stats.name
                        // Values are shown as sent; for example, total_rating 4.5 gives "4.5
                        // Rating" and total_earnings 120 gives "₹120".
                        binder.deliveryRating.text = "${stats.total_rating} Rating"
                        binder.tvTotalEarning.text = "₹${stats.total_earnings}"
                        binder.tvTodayEarning.text = "₹${stats.today_earnings}"
                        binder.tvDistance.text = stats.today_distance_travelled
                        binder.tvTotalDistance.text = stats.total_distance_travelled
                        binder.tvTodayTrips.text = stats.orders_accepted_today
                        binder.tvTotalTrips.text = stats.orders_accepted_total
                        // A null or empty image shows the bundled user drawable; otherwise Picasso
                        // loads the image and shows that drawable while it loads.
                        if (!stats.image.isNullOrEmpty()) {
                            Picasso.get()
                                .load(stats.image)
                                .placeholder(R.drawable.user)
                                .into(binder.profileImg)
                        } else {
                            binder.profileImg.imageResource = R.drawable.user
                        }


                        if (stats.ongoing_orders_list.isNotEmpty()) {
                            binder.onGoingOrderView.visibility = View.VISIBLE
                            binder.noOrderView.visibility = View.GONE

                            binder.onGoingOrdersList.adapter = DashboardOrdersAdapter(stats.ongoing_orders_list,requireActivity())


                            // Merges ref_ids into the stored list, skipping null or empty ids and
                            // ids already present. For example, a stored list [A] with orders A, B
                            // and one with no ref_id gives [A, B], which is written back in full.
                            val trackerIds = AppController.instance?.orderTrackerIds() ?: arrayListOf()

                            for (i in 0 until stats.ongoing_orders_list.size) {
                                if (!stats.ongoing_orders_list[i].ref_id.isNullOrEmpty()) {
                                    if (!trackerIds.contains(stats.ongoing_orders_list[i].ref_id)) {
                                        trackerIds.add(stats.ongoing_orders_list[i].ref_id!!)
                                    }
                                }
                            }

                            AppController.instance?.orderTrackerIds(trackerIds)

                        } else {
                            binder.onGoingOrderView.visibility = View.GONE
                            binder.noOrderView.visibility = View.VISIBLE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            {
                // Errors are not logged here; only the loader is hidden.
                setScreenLoader(0)
            }) {
            override fun getParams(): MutableMap<String,String> {
                val params: MutableMap<String,String> = HashMap()
                params.apply {
                    // Unlike the other two requests, this one sends only the token, with no
                    // request_from, and the params are not logged.
                    put("access_token", AppController.instance?.user?.access_token!!)
                }
                return params
            }

            override fun getHeaders(): MutableMap<String,String> {
                val headers: MutableMap<String,String> = HashMap()

                val tokenKey = IConstants.JwtKeys.token_key
                if (tokenKey != null) {
                    headers["Authorization"] = "Bearer $tokenKey"
                }

                Log.d(TAG,"getHeaders: ${headers.keys}")
                return headers
            }
        }.apply {
            setShouldCache(false)
            // Unlike the status calls, this read uses Volley's default retry count, so it may be
            // sent again after a timeout.
            retryPolicy = DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        }

        AppController.instance?.addToRequestQueue(
            request
        )
    }

    /**
     * 1 shows the progress bar and any other value hides it; the value is also passed unchanged to
     * MainActivity.userInteraction. It returns early once the fragment is detached, because
     * requireActivity would throw.
     */
    private fun setScreenLoader(status: Int) {
        if(activity == null) return

        (requireActivity() as MainActivity).userInteraction(status)

        if (status == 1) {
            binder.progressBar.visibility = View.VISIBLE
            binder.progressBar.animate()?.alpha(1f)
        } else {
            binder.progressBar.animate()?.alpha(0f)
            binder.progressBar.visibility = View.GONE
        }
    }
}

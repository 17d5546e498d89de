/*
 * Shows a rider's home screen, with an online/offline switch, earning and delivery stats, and a
 * list of ongoing orders, all loaded through Volley POST requests. On each resume, fetchData reads
 * the availability flag, applies it through checkAvailableMode, then chains into getTodayStats.
 * getTodayStats fills the stat views, rebuilds the order list and merges each order's ref_id into
 * the tracker ids kept by AppController. Tapping the visible switch image sends the opposite state
 * through changeStatus, and the server's reply sets the switch again. Every request brackets its
 * work with setScreenLoader(1) and setScreenLoader(0), which toggles the progress bar and
 * interaction on the hosting MainActivity.
 */
package com.melrelio.rider.controllers.main

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.Order
import com.melrelio.rider.helpers.OrderAdapter
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.imageResource
import org.json.JSONException
import org.json.JSONObject

/**
 * All view fields stay null until onViewCreated binds them, which is why every access goes through
 * a safe call or a non-null assertion.
 */
class HomeFragment : Fragment() {

    /**
     * Only one of the two switch images is visible at a time, as chosen by checkAvailableMode, and
     * tapping the visible one requests the opposite state.
     */
    private var switchOn: ImageView? = null
    private var switchOff: ImageView? = null

    val TAG = "Home_Fragment"

    private var totalEarning: TextView? = null
    private var deliveryRating: TextView? = null
    private var todayEarning: TextView? = null
    private var todayDistance: TextView? = null
    private var todayDeliveries: TextView? = null

    private var deliveryMode: TextView? = null

    private var offlineDataView: RelativeLayout? = null
    private var onGoingOrderView: LinearLayout? = null
    private var onOrderView: LinearLayout? = null

    private var tvEmpty: TextView? = null

    private var recyclerView: RecyclerView? = null

    private var profileImg: CircleImageView? = null
    private var name: TextView? = null

    /**
     * Holds the availability last applied by checkAvailableMode and is written only there.
     */
    var checkStatus: Boolean = false

    private var progressBar: ProgressBar? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Binds every view before any request can run, because onResume and its request callbacks come
     * later in the lifecycle and write to these fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        deliveryMode = view.findViewById(R.id.deliveryMode)

        switchOn = view.findViewById(R.id.switch_On)
        switchOff = view.findViewById(R.id.switch_off)

        profileImg = view.findViewById(R.id.profileImg)
        name = view.findViewById(R.id.name)

        totalEarning = view.findViewById(R.id.totalEarning)
        deliveryRating = view.findViewById(R.id.deliveryRating)

        todayDistance = view.findViewById(R.id.todayDistance)
        todayEarning = view.findViewById(R.id.todayEarning)
        todayDeliveries = view.findViewById(R.id.todayDeliveries)
        offlineDataView = view.findViewById(R.id.offlineDataView)

        recyclerView = view.findViewById(R.id.recyclerView)

        onGoingOrderView = view.findViewById(R.id.onGoingOrderView)
        progressBar = view.findViewById(R.id.progressBar)
        onOrderView = view.findViewById(R.id.onOrderView)
        tvEmpty = view.findViewById(R.id.tvEmpty)

        // The on image is shown only while online, so tapping it sends "false" as the is_online
        // form value to go offline, and the off image sends "true".
        switchOn?.setOnClickListener {
            changeStatus("false")
        }
        switchOff?.setOnClickListener {
            changeStatus("true")
        }


    }

    /**
     * Refetches each time the fragment returns to the foreground, so status and stats refresh
     * after leaving and coming back; the views are already bound by then.
     */
    override fun onResume() {
        super.onResume()
        fetchData()
    }

    /**
     * Loads today's figures and ongoing orders for the signed-in rider and fills the screen from
     * them. It runs only as the second step of fetchData's response.
     */
    private fun getTodayStats() {

        setScreenLoader(1)

        val resListener = Response.Listener<String> {

            Log.d(TAG, "getTodayStats: $it")

            setScreenLoader(0)

            try {
                val jsonObject = JSONObject(it)

                // The comparison ignores case; any other err_code leaves the views untouched apart
                // from hiding the loader.
                if (jsonObject.getString("err_code").equals("valid", true)) {

                    val data = jsonObject.getJSONObject("data")

                    name?.text = data.getString("name")
                    // Only the total gets the rupee prefix; today's earnings are shown as the raw
                    // server string.
                    totalEarning?.text = "₹" + data.getString("total_earnings")
                    deliveryRating?.text = "${data.getInt("total_rating")} Rating"
                    todayEarning?.text = data.getString("today_earnings")
                    todayDistance?.text = data.getString("today_distance_travelled")
                    todayDeliveries?.text = data.getString("orders_accepted_today")

                    // An empty image string shows the bundled user drawable, and a non-empty one
                    // loads through Picasso with that drawable shown as a placeholder until the
                    // image arrives.
                    if (data.getString("image").isNotEmpty()) {
                        Picasso.get().load(data.getString("image"))
                            .placeholder(R.drawable.user)
                            .into(profileImg!!)
                    } else {
                        profileImg?.imageResource = R.drawable.user
                    }

                    val ongoingOrders: ArrayList<Order> = ArrayList()

                    val dataList = data.getJSONArray("ongoing_orders_list")

                    // Starts from the ids already stored in AppController, or from a new list when
                    // none are stored. For example, stored [A] merged with orders A and B gives
                    // [A, B], because the contains check skips duplicates.
                    var ids: ArrayList<String>? = AppController.instance?.orderTrackerIds()

                    if (ids.isNullOrEmpty()) {

                        ids = ArrayList()

                    }

                    for (position in 0 until dataList.length()) {

                        val response = dataList.getJSONObject(position)

                        val orderData = Order()

                        //for per orders
                        orderData.ref_id = response.getString("ref_id")
                        orderData.cart_items = response.getString("cart_items")
                        orderData.grand_total = response.getString("grand_total")
                        orderData.service_date = response.getString("service_date")
                        orderData.cart_items_txt = response.getString("cart_items_txt")
                        orderData.restaurant_name = response.getString("restaurant_name")
                        orderData.distance = response.getString("distance")

                        ongoingOrders.add(orderData)

                        if (!ids.contains(response.getString("ref_id"))) {

                            ids.add(response.getString("ref_id"))

                        }

                        // The list is written back once per order. With zero orders nothing is
                        // written, so the stored ids stay as they were.
                        AppController.instance?.orderTrackerIds(ids)

                    }

                    // A grid with a span of 1 in the vertical direction lays out as a
                    // single-column list. A new adapter is made on every response, replacing the
                    // previous list.
                    val layoutManager = GridLayoutManager(requireActivity(), 1, GridLayoutManager.VERTICAL, false)
                    recyclerView!!.setLayoutManager(layoutManager)

                    val orderAdapter = OrderAdapter(ongoingOrders, requireActivity())
                    recyclerView!!.adapter = orderAdapter

                    // This runs after checkAvailableMode in the fetchData chain, so these
                    // visibilities replace the ones it set, in either online or offline mode.
                    if (ongoingOrders.isEmpty()) {

                        onGoingOrderView?.visibility = View.GONE
                        onOrderView?.visibility = View.VISIBLE
                        tvEmpty?.visibility = View.VISIBLE
                        tvEmpty?.text = "waiting for orders"

                    } else {

                        onGoingOrderView?.visibility = View.VISIBLE
                        onOrderView?.visibility = View.GONE
                        tvEmpty?.visibility = View.GONE

                    }


                }

            } catch (e: Exception) {
                // Any failure, such as a missing key, a wrong type or an unbound view, is logged
                // here, and views filled before the failure keep their new values.
                e.printStackTrace()

            }

        }

        // A network or server error only hides the loader; the screen keeps its previous contents.
        val errorListener = Response.ErrorListener {

            setScreenLoader(0)

        }


        val jsonRequest = object :
            com.android.volley.toolbox.StringRequest(
                Method.POST,
                AppController.API_SERVER_URL + "stats/today",
                resListener,
                errorListener
            ) {
            // Sends the access token as a form field in the POST body.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()

                params["access_token"] = AppController.instance?.user?.access_token!!

                return params
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = java.util.HashMap<String, String>()
                // The Authorization header is added only when token_key is non-null, and only the
                // header names are logged.
                val token: String? = IConstants.JwtKeys.token_key
                token?.let {
                    headers.put("Authorization", "Bearer $it")
                }
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }

        }

        // Caching is off so each call reaches the server instead of reusing an earlier reply.
        jsonRequest.setShouldCache(false)

        // A 20000 ms timeout with Volley's default retry count. The two status requests use the
        // same timeout with 0 retries, so they make a single attempt.
        val socketTimeout = 20000
        val policy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        jsonRequest.retryPolicy = policy
        AppController.instance?.addToRequestQueue(jsonRequest)


    }


    /**
     * Switches the screen between its online layout (on image, order list) and its offline layout
     * (off image, offline data panel), and records the choice in checkStatus.
     */
    private fun checkAvailableMode(available: Boolean) {

        if (available) {

            switchOn?.visibility = View.VISIBLE
            switchOff?.visibility = View.GONE
            offlineDataView?.visibility = View.GONE
            onGoingOrderView?.visibility = View.VISIBLE
            onOrderView?.visibility = View.GONE
            tvEmpty?.visibility = View.GONE
            deliveryMode?.text = "Online"

            checkStatus = true

        } else {

            switchOff?.visibility = View.VISIBLE
            switchOn?.visibility = View.GONE
            offlineDataView?.visibility = View.VISIBLE
            onGoingOrderView?.visibility = View.GONE
            onOrderView?.visibility = View.VISIBLE
            // Unlike the online branch, this branch does not touch tvEmpty, so it keeps whatever
            // visibility it last had.
            deliveryMode?.text = "Off Online"

            checkStatus = false

        }

    }


    /**
     * Asks the server whether the rider is online, then starts getTodayStats. The two requests
     * therefore run in sequence, never in parallel.
     */
    private fun fetchData() {

        setScreenLoader(1)


        val responseListener = Response.Listener<String> { response ->

            setScreenLoader(0)

            // The response can arrive after the fragment has detached; in that case it is ignored.
            if (activity != null) {
                try {
                    val jsonObject = JSONObject(response)

                    Log.d(TAG, jsonObject.toString())

                    if (jsonObject.getString("err_code").equals("valid", true)) {

                        // The boolean "data" field is taken as the availability flag.
                        checkAvailableMode(jsonObject.getBoolean("data"))

                    }

                    // Runs after any parsable reply, even one whose err_code is not valid. A
                    // JSONException from the earlier lines skips this call.
                    getTodayStats()

                } catch (e: JSONException) {

                    e.printStackTrace()

                }
            }
        }

        val errorListener = Response.ErrorListener { e ->
            e.printStackTrace()
            setScreenLoader(0)
        }

        val jsonRequest = object :
            com.android.volley.toolbox.StringRequest(
                Method.POST,
                AppController.API_SERVER_URL + "online_or_offline_status",
                responseListener,
                errorListener
            ) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()

                params["access_token"] = AppController.instance?.user?.access_token!!
                params["request_from"] = "mobile"

                Log.d(TAG, params.keys.toString())
                return params
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = java.util.HashMap<String, String>()
                val token: String? = IConstants.JwtKeys.token_key
                token?.let {
                    headers.put("Authorization", "Bearer $it")
                }
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }

        jsonRequest.setShouldCache(false)

        val socketTimeout = 20000
        val policy = DefaultRetryPolicy(
            socketTimeout,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        jsonRequest.retryPolicy = policy
        AppController.instance?.addToRequestQueue(jsonRequest)

    }

    /**
     * Sends the requested state as the string "true" or "false" in is_online. On reply it shows
     * the server's message in a snackbar, calls updateLocation on MainActivity and then applies
     * the returned state.
     */
    private fun changeStatus(status: String) {

        setScreenLoader(1)


        val responseListener = Response.Listener<String> { response ->

            setScreenLoader(0)

            if (activity != null) {
                try {
                    val jsonObject = JSONObject(response)

                    Log.d("online_or_offline", jsonObject.toString())

                    (activity as MainActivity).setSnackBar(jsonObject.getString("message"))

                    (requireActivity() as MainActivity).updateLocation()

                    // The layout follows the state the server reports in "data", not the value
                    // that was requested.
                    checkAvailableMode(jsonObject.getBoolean("data"))

                } catch (e: JSONException) {

                    e.printStackTrace()

                }
            }
        }

        // On failure the loader is hidden and the switch stays as it was, since checkAvailableMode
        // is not called.
        val errorListener = Response.ErrorListener { e ->
            e.printStackTrace()
            setScreenLoader(0)
        }

        val jsonRequest = object :
            com.android.volley.toolbox.StringRequest(
                Method.POST,
                AppController.API_SERVER_URL + "online_or_offline_status/update",
                responseListener,
                errorListener
            ) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()

                params["access_token"] = AppController.instance?.user?.access_token!!
                params["request_from"] = "mobile"
                params["is_online"] = status

                Log.d(TAG, params.keys.toString())
                return params
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = java.util.HashMap<String, String>()
                val token: String? = IConstants.JwtKeys.token_key
                token?.let {
                    headers.put("Authorization", "Bearer $it")
                }
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }

        jsonRequest.setShouldCache(false)

        val socketTimeout = 20000
        val policy = DefaultRetryPolicy(
            socketTimeout,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        jsonRequest.retryPolicy = policy
        AppController.instance?.addToRequestQueue(jsonRequest)

    }

    /**
     * A status of 1 shows the loader and any other value hides it. The same value is passed on to
     * MainActivity.userInteraction.
     */
    private fun setScreenLoader(status: Int) {
        // Returns early when the fragment is detached, because requireActivity would throw in that
        // state.
        if (activity == null) {
            return
        }

        (requireActivity() as MainActivity).userInteraction(status)

        if (status == 1) {
            progressBar?.visibility = View.VISIBLE
            progressBar?.animate()?.alpha(1.0f)

        } else {
            progressBar?.animate()?.alpha(0.0f)
            progressBar?.visibility = View.GONE
        }

    }


}

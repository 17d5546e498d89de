/*
 * Shows an incoming delivery offer over the lock screen and lets the rider accept or reject it
 * before a two-minute countdown runs out. On view creation, the saved access token starts a chain
 * of Volley POST calls: first profile, then order_view, whose data fills the screen and starts
 * OfferCountDownTimer. Accept and reject each post an order status update, and a parsed reply
 * leads back to MainActivity through finishAffinity; the timer does the same when it expires. The
 * notification sound starts in onResume and is stopped by the buttons, the timer end, closeOffer,
 * onStop and onDestroy. refID and AppController's user are the shared state that the later
 * requests read.
 */
package com.melrelio.rider.controllers.fragments

import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.controllers.main.MainActivity
import com.melrelio.rider.databinding.FragmentOrderArrivalBinding
import com.melrelio.rider.helpers.APIResponse
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.NotificationUtils
import com.melrelio.rider.helpers.User
import com.melrelio.rider.models.OrderDetailsNewArrival
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * Expects a PlainActivity host, because setScreenLoader and the reply handlers cast activity to
 * it.
 */
class OrderArrivalFragment : Fragment() {

    private lateinit var binder:FragmentOrderArrivalBinding
    /**
     * Nothing in this class assigns refID. While it stays null, the accept and reject buttons only
     * stop the sound and the timer.
     */
    var refID:String?=null
    val TAG = "ORDER_ARRIVAL"
    /**
     * Stays null until order_view returns valid data, so every earlier offerTimer?.cancel() call
     * does nothing.
     */
    private var offerTimer: OfferCountDownTimer? = null


    /**
     * Inner so it can reach binder and activity. Expiry counts as a missed offer and leaves the
     * screen the same way a reply to reject does.
     */
    inner class OfferCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 119500 ms left shows 119 and 999 ms left shows 0.
            val seconds = (millisUntilFinished/ 1000).toInt()
            binder.tvTimer.text = seconds.toString()
        }

        override fun onFinish() {
            binder.tvTimer.text = "0"
            NotificationUtils.instance?.stopNotificationSound()
            offerTimer?.cancel()
            val intent = Intent(requireActivity(), MainActivity::class.java)
            activity?.startActivity(intent)
            // finishAffinity closes this activity and the ones below it with the same affinity, so
            // the expired offer is not left on the back stack behind MainActivity.
            activity?.finishAffinity()
            activity?.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Every later access to binder relies on this assignment, so setScreenLoader and
        // setOrderData must not run before onCreateView.
        binder = FragmentOrderArrivalBinding.inflate(layoutInflater, container, false)

        return binder.root
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the display awake for as long as the offer is visible.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // From API 27 the Activity methods and KeyguardManager replace the deprecated window flags
        // used in the else branch, which is why the method carries @Suppress.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity?.setShowWhenLocked(true)
            activity?.setTurnScreenOn(true)
            (activity?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(requireActivity(), null)
        }else{
            activity?.window?.addFlags((WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON))
        }

        // A token missing from AppController.PREFS means no rider is signed in, so the offer is
        // closed at once without any network call.
        val accessToken = requireActivity().getSharedPreferences(AppController.PREFS,Context.MODE_PRIVATE)
            .getString(AppController.ACCESS_TOKEN,null)

        if (accessToken != null) {
            fetchUserProfile(accessToken)
        }else{
            closeOffer()
        }


    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen calls playNotificationSound again.
        NotificationUtils.instance?.playNotificationSound()
    }


    /** Without a rider to show the offer to: the alert is silenced and the whole task closed. */
    private fun closeOffer() {
        // Wrapped so that a failure while stopping the sound cannot skip the finishAffinity call
        // below.
        try{
            NotificationUtils.instance?.stopNotificationSound()
        }catch (e:Exception){
            e.printStackTrace()
        }
        requireActivity().finishAffinity()
    }

    /**
     * First link of the chain: only a valid profile reply leads on to fetchOrderDetails, and every
     * other outcome, including network errors and malformed JSON, ends in closeOffer.
     */
    private fun fetchUserProfile(accessToken: String) {
        val request = object : StringRequest(
            Method.POST,
            AppController.API_SERVER_URL + "profile",
            Response.Listener { response ->
                try {
                    // The anonymous TypeToken keeps the generic APIResponse<User> type, which
                    // erasure would otherwise lose, so Gson can build the nested data.
                    val type: Type = object : TypeToken<APIResponse<User?>?>() {}.type
                    val res = Gson().fromJson<APIResponse<User>>(response, type)

                    // The profile can arrive under either data or delivery_person_details.
                    // data wins when both are present. A reply that is not valid has no profile.
                    val user:User? = if (res.err_code != "valid") {
                        null
                    } else if (res.data != null){
                        res.data
                    }else{
                        res.delivery_person_details
                    }

                    if (user != null){
                        // Must come before fetchOrderDetails, whose getParams reads access_token
                        // from this stored user.
                        AppController.instance?.user = user
                        fetchOrderDetails()
                    }else{
                        closeOffer()
                    }

                } catch (e: JsonParseException) {
                    // Malformed JSON is handled the same as a reply with no profile.
                    e.printStackTrace()
                    closeOffer()
                }

            },
            Response.ErrorListener { volleyError ->
                Toast.makeText(
                    requireContext(), volleyError.message, Toast.LENGTH_LONG
                ).show()
                // A network or server error shows its message and then closes the offer.
                closeOffer()
            } ) {
            @Throws(AuthFailureError::class)
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["access_token"] = accessToken
                // Logs only the keys, so the token value never reaches the log.
                Log.d(TAG, params.keys.toString())
                return params

            }

            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                // The Authorization header is added only when token_key is set, and is otherwise
                // omitted rather than sent empty.
                if (IConstants.JwtKeys.token_key != null)
                    params["Authorization"] = "Bearer " + IConstants.JwtKeys.token_key
                Log.d(TAG, "getHeaders: ${params.keys}")
                return params
            }
        }
        // Caching is off, so each call goes to the server.
        request.setShouldCache(false)
        // no retries for the profile request
        request.retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // With no AppController instance the ?. call skips queueing, and the screen stays as it
        // is.
        AppController.instance?.addToRequestQueue(request)
    }

    /**
     * Second link of the chain. It loads the offer for refID and, on valid data, fills the screen
     * and starts the two-minute timer.
     */
    private fun fetchOrderDetails(){
        // Shows the loader here; both the response and the error listener hide it again.
        setScreenLoader(1)
        val request = object : StringRequest(Method.POST, AppController.API_SERVER_URL + "order_view", { response ->
            Log.d(TAG, "fetchOrderDetails: $response")
            setScreenLoader(0)

            // The reply can arrive after the fragment has detached, so it is ignored when there is
            // no activity.
            if (activity != null) {
                try{

                    val type = object : TypeToken<APIResponse<OrderDetailsNewArrival>>() {}.type
                    val model = Gson().fromJson<APIResponse<OrderDetailsNewArrival>>(response,type)
                    // Three outcomes: valid with data shows the offer; valid without data changes
                    // nothing and starts no timer; any other err_code leaves for MainActivity.
                    if (model.err_code == "valid"){
                        if (model.data != null){
                            setOrderData(model.data!!)

                            // 120000 ms with 1000 ms ticks gives about 120 updates of tvTimer
                            // before onFinish.
                            offerTimer = OfferCountDownTimer(120000, 1000)
                            offerTimer?.start()
                        }
                    }else{
                        try{
                            NotificationUtils.instance?.stopNotificationSound()
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                        // Clears the offer's notifications as well, since this offer will not be
                        // shown.
                        NotificationUtils.clearNotifications(requireContext())
                        val intent = Intent(requireContext(), MainActivity::class.java)
                        requireActivity().startActivity(intent)
                        requireActivity().finishAffinity()
                        (activity as PlainActivity).setSnackBar(model.message ?: "Record does not found")
                    }

                }catch (e: JsonParseException){
                    // A parse failure is only logged, which leaves the loader hidden and no timer
                    // running.
                    e.printStackTrace()
                }
            }
        },{error ->
            setScreenLoader(0)
            if (activity != null) {
                // On a network error the rider stays on the screen, with no timer and no offer
                // data.
                Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
            }
        }){
            @Throws(AuthFailureError::class)
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                // The access token comes from user and is only sent when user is set. A null
                // refID is sent as an empty ref_id.
                if (AppController.instance!!.user != null){
                    params.put("access_token", "${AppController.instance!!.user!!.access_token}")
                }
                params.put("ref_id", refID ?: "")
                params.put("request_from", "mobile")
                Log.d(TAG, params.filterKeys { it != "access_token" }.toString())
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                if (IConstants.JwtKeys.token_key != null)
                    params["Authorization"] = "Bearer " + IConstants.JwtKeys.token_key
                Log.d(TAG, "getHeaders: ${params.keys}")
                return params
            }
        }
        request.setShouldCache(false)
        // Uses a 20-second timeout with Volley's default retry count and backoff, unlike the
        // profile call, which never retries.
        request.retryPolicy = DefaultRetryPolicy(
            20000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        AppController.instance!!.addToRequestQueue(request)
    }

    /**
     * Fills the offer card from the order model and wires the accept and reject buttons, which
     * both need refID.
     */
    private fun setOrderData(model:OrderDetailsNewArrival){

        // Joins the parts with single spaces, for example landmark "Park", door_no "12" and
        // address "Main St" give "Park 12 Main St".
        val deliveryAddress = "${model.landmark} ${model.door_no} ${model.address}"
        binder.tvCustomerAddressType.text = model.address_type
        binder.tvCustomerAddress.text = deliveryAddress
        binder.tvVendorAddress.text = model.restaurant_details?.display_address
        binder.tvVendorName.text = model.restaurant_details?.restaurant_name
        // The total is shown after the currency symbol escape, with no formatting applied to
        // grand_total.
        binder.tvTotal.text = "\u20b9${model.grand_total}"

        // A delivery_distance of "-1" shows the pick-up label alone; any other value is appended
        // after " - ".
        if (model.delivery_distance != "-1"){
            binder.tvVendorAddressDistance.text = "${getString(R.string.hint_pick_up_location)} - ${model.delivery_distance}"
        }else{
            binder.tvVendorAddressDistance.text = getString(R.string.hint_pick_up_location)
        }
        binder.tvCustomerAddressDistance.text = "${getString(R.string.hint_drop_location)} - ${model.distance_to_customer_from_store}"

        try{
            // an unparsable quantity leaves the item count unset
            for (item in model.cart_items){
                val qty = item.qty ?: "0"
                qty.toInt()
            }
            // Shows the number of cart lines, not the sum of quantities: two items with qty "2"
            // and "3" show 2.
            binder.tvItemCount.text = "${model.cart_items.size}"
        }catch (e:Exception){
            e.printStackTrace()
        }

        // Stops the sound and the timer first, so onFinish cannot fire and navigate away while the
        // accept request is pending.
        binder.btnAccept.setOnClickListener {
            NotificationUtils.instance?.stopNotificationSound()
            offerTimer?.cancel()
            if (refID != null) {
                cancelNotification(refID!!)
                // A null or empty stored list is replaced with a new one. refID is added only if
                // absent, so ["A1"] plus "B2" gives ["A1","B2"], and adding "B2" again leaves it
                // unchanged.
                var list = AppController.instance?.orderTrackerIds()
                if (list == null || list.isEmpty()){
                    list = ArrayList()
                }
                if (!list.contains(refID!!)){
                    list.add(refID!!)
                }
                AppController.instance?.orderTrackerIds(list)
                acceptOrder(refID!!)
            }
        }
        // Same order of steps as accept: silence the sound, stop the timer, cancel the
        // notification, then send the request.
        binder.btnReject.setOnClickListener{
            NotificationUtils.instance?.stopNotificationSound()
            offerTimer?.cancel()
            if(refID != null){
                cancelNotification(refID!!)
                rejectOrder(refID!!)
            }

        }
    }

    /**
     * Takes the second half of refId as the notification id: "AB123456" gives substring(4, 8) =
     * "3456", and "1234567" gives 7 / 2 = 3, so "4567". A half that is non-numeric or beyond Int
     * range throws, and the catch then picks a value from 1 to 100.
     */
    private fun cancelNotification(refId:String) {
        val notificationId = try{
            val secondHalf = refId.substring(refId.length / 2, refId.length)
            secondHalf.toInt()
        }catch (e:Exception){
            (Math.random() * 100 + 1).toInt()
        }
        NotificationUtils.instance?.cancelNotification(notificationId)
    }

    /**
     * Posts the accepted status. A valid reply records the order, writes the rider position and
     * opens MainActivity; any other reply shows the server message in a dialog.
     */
    private fun acceptOrder(refId:String){

        // Skipped entirely when the host is gone or finishing, so no request is sent.
        if (activity != null && !requireActivity().isFinishing) {

            setScreenLoader(1)
            Log.d(TAG,"ACCEPT")
            val request = object : StringRequest(Method.POST, AppController.API_SERVER_URL + "update_order_status/accepted", { response ->
                setScreenLoader(0)
                Log.d(TAG, response)
                if (activity != null && !requireActivity().isFinishing) {
                 try{
                     val responseObject = JSONObject(response)

                     // getString throws JSONException when err_code or message is missing; the
                     // catch below then only logs, and the screen stays.
                     val errCode = responseObject.getString("err_code")

                     // The comparison ignores case, so "VALID" and "Valid" both count as success
                     // here, unlike the exact match in the earlier replies.
                     if (errCode.equals("valid", ignoreCase = true)){
                         // Repeats the tracker-list update done in the accept click, with the same
                         // dedupe rule, so the id is present even if the click's write did not
                         // persist.
                         var ids = AppController.instance?.orderTrackerIds()
                         if (ids == null || ids.isEmpty()){
                             ids = ArrayList()
                         }
                         if (!ids.contains(refId)){
                             ids.add(refId)
                         }
                         AppController.instance?.orderTrackerIds(ids)

                         if (refID != null){
                             // Written before navigation, so the order's Firebase node has a
                             // driver position by the time MainActivity opens.
                             updateLocation(refID!!)
                         }

                         val intent = Intent(requireActivity(), MainActivity::class.java)
                         // Passes the field refID, not the refId parameter, as the ref_id extra.
                         intent.putExtra("ref_id", refID)
                         activity?.startActivity(intent)
                         activity?.finishAffinity()
                         activity?.overridePendingTransition(R.anim.enter, R.anim.exit)
                     }else{

                         val builder = AlertDialog.Builder(requireActivity())
                         builder.setTitle(R.string.app_name)
                         builder.setMessage(responseObject.getString("message"))
                         builder.setIcon(R.mipmap.ic_launcher)
                         builder.setPositiveButton("Okay") { dialogInterface, _ ->
                             dialogInterface.dismiss()
                             val intent = Intent(requireActivity(), MainActivity::class.java)
                             requireActivity().startActivity(intent)
                             requireActivity().finishAffinity()
                             requireActivity().overridePendingTransition(R.anim.enter, R.anim.exit)
                         }
                         val dialog = builder.create()
                         // The dialog is not cancelable, so Okay is the only way out, and it
                         // returns to MainActivity.
                         dialog.setCancelable(false)
                         dialog.show()
                     }

                     (activity as PlainActivity).setSnackBar(responseObject.getString("message"))

                 }catch (e:JSONException){
                     // A JSON failure is only logged: there is no navigation and the loader stays
                     // hidden.
                     e.printStackTrace()
                 }
                }
            },{error ->
                setScreenLoader(0)
                if (activity != null && !requireActivity().isFinishing) {
                    Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
                }
            }){

                @Throws(AuthFailureError::class)
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    if (AppController.instance!!.user != null){
                        params.put("access_token", "${AppController.instance!!.user!!.access_token}")
                    }
                    params.put("ref_id", refId)
                    params.put("request_from", "mobile")
                    Log.d(TAG, params.filterKeys { it != "access_token" }.toString())
                    return params
                }

                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    if (IConstants.JwtKeys.token_key != null)
                        params["Authorization"] = "Bearer " + IConstants.JwtKeys.token_key
                    Log.d(TAG, "getHeaders: ${params.keys}")
                    return params
                }
            }
            request.setShouldCache(false)
            request.retryPolicy = DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            AppController.instance!!.addToRequestQueue(request)
        }
    }

    /**
     * Writes latitude and longitude as strings under <refId>/driver_point, replacing any earlier
     * value at that path.
     */
    private fun updateLocation(refId: String) {
        val database = FirebaseDatabase.getInstance()
        val driverPoint = database.getReference(refId).child("driver_point")
        driverPoint.setValue(HashMap<String, String>().apply {
            // With a null latLng, the string template stores the text "null" for both fields.
            this["latitude"] = "${AppController.instance?.latLng?.latitude}"
            this["longitude"] = "${AppController.instance?.latLng?.longitude}"
        })
    }

    /**
     * Posts the skip status. A valid reply and an invalid one both return to MainActivity, and
     * only a valid one shows the server message as a snackbar.
     */
    private fun rejectOrder(refId:String){

        if (activity != null && !requireActivity().isFinishing) {

            setScreenLoader(1)

            val request = object : StringRequest(Method.POST, AppController.API_SERVER_URL + "update_order_status/mark_as_skip_order", { response ->
                setScreenLoader(0)
                Log.d(TAG, response)

                if (activity != null && !requireActivity().isFinishing) {
                 try{
                     val responseObject = JSONObject(response)

                     val errCode = responseObject.getString("err_code")

                     if (errCode.equals("valid", ignoreCase = true)){

                         (activity as PlainActivity).setSnackBar(responseObject.getString("message"))

                         val intent = Intent(requireActivity(), MainActivity::class.java)
                         activity?.startActivity(intent)
                         activity?.finishAffinity()
                         activity?.overridePendingTransition(R.anim.enter, R.anim.exit)

                     }else{

                         val intent = Intent(requireActivity(), MainActivity::class.java)
                         activity?.startActivity(intent)
                         activity?.finishAffinity()
                         activity?.overridePendingTransition(R.anim.enter, R.anim.exit)
                     }

                 }catch (e:Exception){
                     // Catches any exception, including the ClassCastException from the
                     // PlainActivity cast, and only logs it.
                     e.printStackTrace()
                 }
                }
            },{error ->
                setScreenLoader(0)
                if (activity != null && !requireActivity().isFinishing) {
                    Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
                }
            }){

                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    if (AppController.instance!!.user != null){
                        params.put("access_token", "${AppController.instance!!.user!!.access_token}")
                    }
                    params.put("ref_id", refId)
                    params.put("request_from", "mobile")
                    Log.d(TAG, params.filterKeys { it != "access_token" }.toString())
                    return params
                }

                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    if (IConstants.JwtKeys.token_key != null)
                        params["Authorization"] = "Bearer " + IConstants.JwtKeys.token_key
                    Log.d(TAG, "getHeaders: ${params.keys}")
                    return params
                }
            }
            request.setShouldCache(false)
            request.retryPolicy = DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            AppController.instance!!.addToRequestQueue(request)
        }
    }

    /**
     * Stops the sound and cancels the timer so neither outlives the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationUtils.instance?.stopNotificationSound()
        offerTimer?.cancel()
    }

    /**
     * Runs when the screen is hidden, so a backgrounded offer stops ringing and its timer no
     * longer fires onFinish.
     */
    override fun onStop() {
        super.onStop()
        NotificationUtils.instance?.stopNotificationSound()
        offerTimer?.cancel()
    }

    /**
     * status 1 shows the loader and dims the main view to 0.2 alpha; any other value, 0 here,
     * hides the loader and restores full opacity. The status is also passed on to the host's
     * userInteraction.
     */
    private fun setScreenLoader(status : Int) {
        // Returns early when detached, since the cast and the binder views below need a live host.
        if (activity == null) return
        (activity as PlainActivity).userInteraction(status)
        val loader: View = binder.progressLoaderBar
        val view: View = binder.mainView
        if (status == 1) {
            loader.visibility = View.VISIBLE
            loader.animate()?.alpha(1f)
            view.animate()?.alpha(.2f)
        } else {
            loader.animate()?.alpha(0f)
            loader.visibility = View.GONE
            view.animate()?.alpha(1f)
        }
    }

}

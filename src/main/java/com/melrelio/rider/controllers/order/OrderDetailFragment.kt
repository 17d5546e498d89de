/*
 * Shows one delivery order to a rider and moves it through its states by posting to the order API,
 * then refreshing the screen from each reply. fetchData loads the order named by the ref id in the
 * fragment arguments. setData fills every view from the reply and, depending on service_status,
 * wires the action buttons to acceptOrder, rejectOrder, markAsOutForDelivered or the cash and OTP
 * dialogs that end in markAsDelivered. Each status call shows the loader through setScreenLoader,
 * and a valid reply calls fetchData again, so setData redraws the new state over the same views.
 * Besides the API, order ids are kept in AppController's tracker list, and rider and drop points
 * are written to Firebase Realtime Database under a node named by the ref id.
 */
package com.melrelio.rider.controllers.order

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.adapter.OrderDetailsItemAdapter
import com.melrelio.rider.app.AppController
import com.melrelio.rider.databinding.DeliveryOtpDialogBinding
import com.melrelio.rider.databinding.FragmentOrderDetailBinding
import com.melrelio.rider.helpers.AddOns
import com.melrelio.rider.helpers.Cart
import com.melrelio.rider.helpers.IConstants
import com.melrelio.rider.helpers.NotificationUtils
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OrderDetailFragment : Fragment() {
    /**
     * Set in onCreateView. setData and setScreenLoader use it from network callbacks, so those
     * callbacks rely on the view having been created first.
     */
    private lateinit var binder: FragmentOrderDetailBinding
    /**
     * orderRefId carries the order ref_id. Every request reads it with !!, so the fragment must be
     * created through newInstance.
     */
    private var orderRefId: String? = null
    private var param2: String? = null
    val TAG = "Order_Detail_Fragment"
    /**
     * Looked up by id in onViewCreated rather than through the binding. setData therefore writes
     * the payment mode through a safe call and skips it when the view is absent.
     */
    private var tvPayMode: TextView? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both fields stay null, and the first request then fails on
        // orderRefId!!.
        arguments?.let {
            orderRefId = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binder = FragmentOrderDetailBinding.inflate(layoutInflater, container, false)
        return binder.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvPayMode =view.findViewById(R.id.tvPayMode)
        // Loading starts only once the view exists, because fetchData uses binder at once through
        // setScreenLoader.
        fetchData()
    }

    /**
     * Loads the order by orderRefId and calls setData only when err_code equals "valid", ignoring
     * case. Any other reply leaves the main view faded out.
     */
    private fun fetchData() {
        // Status 1 shows the loader and fades the main view out. Both reply listeners below call
        // setScreenLoader(0) before anything else.
        setScreenLoader(1)
        val stringRequest: StringRequest =
            object : StringRequest(Method.POST, AppController.API_SERVER_URL + "order_view",
                Response.Listener<String> { response ->
                    setScreenLoader(0)
                    // The reply can arrive after the fragment is detached. setData calls
                    // requireActivity, so it must not run then.
                    if (activity == null) return@Listener
                    try {
                        var jsonObject = JSONObject(response)
                        Log.d(TAG, "fetchOrderData: $jsonObject")
                        // A missing err_code or data key, or any key that setData reads with
                        // getString, getDouble or getJSONObject, throws JSONException. That lands
                        // in the catch below and leaves the rest of the screen unfilled.
                        if (jsonObject.getString("err_code").equals("valid", ignoreCase = true)) {
                            jsonObject = jsonObject.getJSONObject("data")
                            setData(jsonObject)
                        } else {
                            // setScreenLoader(0) has just faded the main view back in, so this
                            // second animation hides it again for an invalid reply.
                            binder.mainView.animate().alpha(0f)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    setScreenLoader(0)
                    // Shows Volley's error message. When no activity is attached, nothing is
                    // shown, and setScreenLoader has already returned early.
                    if (activity != null) Toast.makeText(
                        requireActivity(),
                        error.message,
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            ) {
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    val map: MutableMap<String, String> =
                        HashMap()
                    // access_token is sent only when a user is signed in. ref_id and request_from
                    // are always sent.
                    if (AppController.instance!!.user != null) {
                        map["access_token"] = AppController.instance!!.user!!.access_token.toString()
                    }
                    map["ref_id"] = orderRefId!!
                    map["request_from"] = "mobile"
                    // Only the key names are logged, not their values.
                    Log.d(TAG, map.keys.toString())
                    return map
                }

                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    // The Authorization header is added only when a token exists; otherwise the
                    // request goes out without it.
                    val token = IConstants.JwtKeys.token_key
                    if (token != null) {
                        headers["Authorization"] =
                            "Bearer " + token
                    }
                    Log.d(TAG, "getHeaders: ${headers.keys}")
                    return headers
                }
            }
        // With caching off, every call reaches the server, so the refresh after a status change
        // always gets the current order rather than a cached one.
        stringRequest.setShouldCache(false)
        // A 20 second timeout with zero retries, so a slow server gives one error callback instead
        // of a repeated POST.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        AppController.instance!!.addToRequestQueue(stringRequest)
    }

    /**
     * Fills the whole screen from the data object of an order_view reply. It runs again on every
     * refresh, so each branch that changes a view's visibility, tint or listener has a matching
     * setting in the other branches. Required keys are read with getString or getDouble, which
     * throw JSONException when the key is absent.
     */
    private fun setData(jsonObject: JSONObject) {
        val refId = jsonObject.getString("ref_id")
        // Show the order id prefixed with "#"
        binder.tvOrderId.text = "#${jsonObject.getString("ref_id")}"

        // Read, add if absent, write back, so the tracker list holds each ref id at most once. For
        // example, a stored list [A12] with ref id B34 is saved as [A12, B34], while ref id A12
        // saves it unchanged. A missing or empty stored list starts from a new one.
        val orderIds: ArrayList<String> =
            AppController.instance?.orderTrackerIds()?.takeIf { it.isNotEmpty() } ?: arrayListOf()
        if (!orderIds.contains(refId)) {
            orderIds.add(refId)
        }
        AppController.instance?.orderTrackerIds(orderIds)

// Initialize SpannableString with updated tvOrderId.text
        val fullText = "#${jsonObject.getString("ref_id")}"
        val spannableString = SpannableString(fullText)

// Set background color for the last 4 characters
        val startIndex = fullText.length - 4 // Get the start index of the last 4 characters
        val endIndex = fullText.length // The end index is the length of the text

// Set background color for the last 4 characters
        val greenColor = ContextCompat.getColor(requireActivity(), R.color.colorDarkGreen)
        spannableString.setSpan(
            BackgroundColorSpan(greenColor),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

// Set foreground color for the last 4 characters
        spannableString.setSpan(
            ForegroundColorSpan(Color.WHITE),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

// Set the styled text to your TextView
        binder.tvOrderId.text = spannableString

        val cartItemsJson: JSONArray = jsonObject.getJSONArray("cart_items")
        jsonObject.getString("service_status")
        cartItemsJson.length()
        jsonObject.getString("grand_total")

        // The server status "Waiting For Delivery Person" is shown to the rider as "New Order";
        // every other status is shown as sent.
        binder.tvDescription.text =
            if (jsonObject.getString("service_status").equals("Waiting For Delivery Person", true)
            ) "New Order" else jsonObject.getString("service_status")

        // Payment mode
        tvPayMode?.text = jsonObject.getString("payment_mode")

        // The customer's drop point is pushed to Firebase as user_point only for orders already
        // taken and not completed. In that case delivery_lat and delivery_lng must be numbers, or
        // getDouble throws.
        if (!jsonObject.getString("service_status").equals("Waiting For Delivery Person", true)) {
            if (!jsonObject.getString("service_status").equals("Completed", true)) {

                val deliveryLat = jsonObject.getDouble("delivery_lat")
                val deliveryLng = jsonObject.getDouble("delivery_lng")
                val deliveryLatLng = LatLng(deliveryLat, deliveryLng)

                val refId = jsonObject.getString("ref_id")
                updateUserLocationInFirebase(refId, deliveryLatLng)
            }
        }


        // Restaurant name, address and pickup label are set only when restaurant_details exists;
        // otherwise they keep their previous text.
        if (jsonObject.has("restaurant_details")) {
            val restaurant: JSONObject = jsonObject.getJSONObject("restaurant_details")
            binder.tvRestaurantName.text = restaurant.getString("restaurant_name")
            binder.tvResAddress.text = restaurant.getString("display_address")

            // A distance_to_store of "-1" leaves the pickup label without a suffix. Any other
            // value is appended after a dash.
            if (jsonObject.getString("distance_to_store") != "-1") {
                binder.tvPickUpLabel.text = "${getString(R.string.hint_pick_up_location)} - ${jsonObject.getString("distance_to_store")}"
            } else {
                binder.tvPickUpLabel.text = getString(R.string.hint_pick_up_location)
            }
        }
        binder.tvDeliveryLabel.text = "${getString(R.string.hint_drop_location)} - ${jsonObject.getString("distance_to_customer_from_store")}"
        binder.tvCustomerAddressType.text = jsonObject.getString("address_type")
        binder.tvDeliveryAddress.text = "${jsonObject.getString("landmark")} ${jsonObject.getString("door_no")} - ${jsonObject.getString("address")}"
        binder.tvDeliveryDes.text = "Order ${jsonObject.getString("service_status")} | ${jsonObject.getString("service_date")}"
        binder.tvOrderAt.text = jsonObject.getString("service_date")
        // Statuses not listed here leave the image as it was, including "Waiting For Delivery
        // Person", "Waiting For Pickup" and "Out For Delivery".
        if (jsonObject.getString("service_status").equals("Pending", true)) {
            binder.imgDeliveryStatus.setImageResource(R.drawable.img_sad)
        } else if (jsonObject.getString("service_status").equals("On Going", true)) {
            binder.imgDeliveryStatus.setImageResource(R.drawable.img_smiling)
        } else if (jsonObject.getString("service_status").equals("Cancelled", true)) {
            binder.imgDeliveryStatus.setImageResource(R.drawable.img_rejected)
        } else if (jsonObject.getString("service_status").equals("Completed", true)) {
            binder.imgDeliveryStatus.setImageResource(R.drawable.ic_tick)
        } else if (jsonObject.getString("service_status").equals("Preparing", true)) {
            binder.imgDeliveryStatus.setImageResource(R.drawable.img_preparing)
        } else if (jsonObject.getString("service_status").equals("Rejected", true)) {
            binder.imgDeliveryStatus.setImageResource(R.drawable.img_rejected)
        } else if (jsonObject.getString("service_status").equals("Unsuccessful", true)) {
            binder.imgDeliveryStatus.setImageResource(R.drawable.img_rejected)
        }
        // Builds one Cart per cart_items entry. applicable_price and qty must parse as a float and
        // an int. add_ons_amount is parsed only when non-empty, so an empty string leaves the
        // Cart's default.
        val cartItems = ArrayList<Cart>()
        for (i in 0 until cartItemsJson.length()) {
            val cart = Cart()
            val json = cartItemsJson.getJSONObject(i)
            cart.name = json.getString("restaurant_food_items_name")
            cart.applicablePrice = json.getString("applicable_price").toFloat()
            cart.qty = json.getString("qty").toInt()
            cart.foodType = json.getString("food_type")
            cart.following_individual_item_tax = json.getString("following_individual_item_tax")
            cart.item_tax_percentage = json.getString("tax_percentage")
            cart.item_tax_amount = json.getString("applied_tax_amount")
            cart.image = json.getString("image")
            cart.total_amount = json.getString("total_amount")
            cart.restaurant_food_item_addons_names = json.getString("restaurant_food_item_addons_names")
            if (json.getString("add_ons_amount").isNotEmpty()) {
                cart.add_ons_amount = json.getString("add_ons_amount").toFloat()
            }
            // addons_json is optional. When present, Gson maps the array into AddOns objects
            // through a TypeToken, because the list's element type is erased at runtime.
            if (json.has("addons_json")) {
                val type = object : TypeToken<ArrayList<AddOns>>() {}.type
                val gson = Gson()
                val addOnsArrayList: ArrayList<AddOns> =
                    gson.fromJson(json.getJSONArray("addons_json").toString(), type)
                cart.add_ons = addOnsArrayList
            }
            cartItems.add(cart)
        }
        // A one-column vertical grid, which lays the items out like a plain list.
        binder.recyclerView.setLayoutManager(
            GridLayoutManager(
                requireActivity(),
                1,
                GridLayoutManager.VERTICAL,
                false
            )
        )
        val itemsAdapter = OrderDetailsItemAdapter(
            requireActivity(),
            cartItems
        )
        binder.recyclerView.setAdapter(itemsAdapter)
        // Amounts are shown as the server's strings with a rupee sign; nothing is recomputed here.
        // An empty through_wallet_amount is shown as ₹0.
        binder.tvSubTotal.text = "₹${jsonObject.getString("sub_total")}"
        binder.tvDiscount.text = "₹${jsonObject.getString("applied_discount_amount")}"
        binder.tvDeliveryCharges.text = "₹${jsonObject.getString("applied_delivery_charge")}"
        binder.tvTaxes.text = "₹${jsonObject.getString("applied_tax_amount")}"
        binder.tvWallet.text = if (jsonObject.getString("through_wallet_amount") != null && jsonObject.getString("through_wallet_amount").length != 0) "₹${jsonObject.getString("through_wallet_amount")}" else "₹0"
        binder.tvTotal.text = "₹${jsonObject.getString("grand_total")}"


        Log.d(TAG, jsonObject.getString("service_status"))
        // Three statuses get buttons, each wiring a different flow. "Waiting For Delivery Person"
        // offers accept, reject and track to the restaurant. "Out For Delivery" offers mark as
        // delivered and track to the customer. "Waiting For Pickup" offers picked up and track to
        // the restaurant. Any other status hides the whole action area.
        if (jsonObject.getString("service_status")
                .equals("Waiting For Delivery Person", true)
        ) {
            binder.viewAction.visibility = View.VISIBLE
            binder.btnReject.visibility = View.VISIBLE
            binder.btnSubmit.visibility = View.VISIBLE
            binder.btnTrack.visibility = View.VISIBLE
            binder.btnReject.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    android.R.color.white
                )
            )
            binder.btnSubmit.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    android.R.color.white
                )
            )
            binder.btnSubmit.backgroundTintList = ContextCompat.getColorStateList(
                requireActivity(),
                R.color.colorDarkGreen
            )
            binder.btnReject.backgroundTintList = ContextCompat.getColorStateList(
                requireActivity(),
                R.color.colorRed
            )
            binder.btnSubmit.text = "Accept"
            // The click listeners capture this run's jsonObject, so each refresh replaces them
            // with new ones. The notification sound is stopped and the order's notification is
            // cancelled before the request is queued.
            binder.btnSubmit.setOnClickListener {
                NotificationUtils.instance?.stopNotificationSound()
                // Get the ref_id from the JSON data
                val refID = jsonObject.optString("ref_id")

                // Call cancelNotification with the refID parameter
                cancelNotification(refID)
                acceptOrder(jsonObject)
            }
            binder.btnReject.setOnClickListener {
                NotificationUtils.instance?.stopNotificationSound()
                // Get the ref_id from the JSON data
                val refID = jsonObject.optString("ref_id")
                // Call cancelNotification with the refID parameter
                cancelNotification(refID)

                rejectOrder(jsonObject)
            }
            // Reads the restaurant coordinates from restaurant_details at click time and passes
            // them as strings to navigateTo.
            binder.btnTrack.setOnClickListener {
                activity?.let {
                    // Retrieve the latitude and longitude from the jsonObject
                    val latitude = jsonObject.getJSONObject("restaurant_details").getString("latitude")
                    val longitude = jsonObject.getJSONObject("restaurant_details").getString("longitude")
                    navigateTo(latitude, longitude)
                }
            }
        } else if (jsonObject.getString("service_status").equals("Out For Delivery", true)) {
            binder.viewAction.visibility = View.VISIBLE
            binder.btnReject.visibility = View.GONE
            binder.btnSubmit.visibility = View.VISIBLE
            binder.btnTrack.visibility = View.VISIBLE
            binder.btnReject.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorRed))
            binder.btnSubmit.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSecondaryBrand))
            // Clearing the tints undoes the green and red set in the waiting branch when a refresh
            // moves the order on while reusing the same button views.
            binder.btnSubmit.backgroundTintList = null
            binder.btnReject.backgroundTintList = null
            binder.btnSubmit.text = "Mark as delivered"
            binder.btnSubmit.setOnClickListener {
                // get returns the raw value, so the cash prompt appears only when payment_status
                // is exactly the string "Pending". Any other value goes straight to the OTP
                // dialog.
                if (jsonObject.get("payment_status") == "Pending") {
                    val grandTotal = jsonObject.getString("grand_total")
                    moneyCollectPopUp(grandTotal)
                } else {
                    deliveryOtpPopUp()
                }
            }
            binder.btnTrack.setOnClickListener {
                activity?.let {
                    // Writes the rider's current position to Firebase under this order, then
                    // navigates to the drop point given as strings in the reply.
                    if (!jsonObject.getString("service_status").equals("Waiting For Delivery Person", true)) {
                        val refId = jsonObject.getString("ref_id")
                        updateRiderLocationInFirebase(refId)
                    }
                    val latitude = jsonObject.getString("delivery_lat")
                    val longitude = jsonObject.getString("delivery_lng")
                    navigateTo(latitude, longitude)
                }
            }
        } else if (jsonObject.getString("service_status").equals("Waiting For Pickup", true)) {
            binder.viewAction.visibility = View.VISIBLE
            binder.btnReject.visibility = View.GONE
            binder.btnSubmit.visibility = View.VISIBLE
            binder.btnTrack.visibility = View.VISIBLE
            binder.btnReject.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorRed))
            binder.btnSubmit.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSecondaryBrand))
            binder.btnSubmit.backgroundTintList = null
            binder.btnReject.backgroundTintList = null
            binder.btnSubmit.text = "Picked UP"
            // Picked UP posts out_for_delivery for orderRefId, not for the ref_id held in the
            // reply.
            binder.btnSubmit.setOnClickListener { markAsOutForDelivered() }
            binder.btnTrack.setOnClickListener {
                activity?.let {
                    if (!jsonObject.getString("service_status").equals("Waiting For Delivery Person", true)) {
                        val refId = jsonObject.getString("ref_id")
                        updateRiderLocationInFirebase(refId)
                    }
                    val latitude = jsonObject.getJSONObject("restaurant_details").getString("latitude")
                    val longitude = jsonObject.getJSONObject("restaurant_details").getString("longitude")
                    navigateTo(latitude, longitude)
                }
            }
        } else {
            binder.viewAction.visibility = View.GONE
            binder.btnReject.visibility = View.GONE
            binder.btnSubmit.visibility = View.GONE
            binder.btnTrack.visibility = View.GONE
        }

        // Hide the "Call" button if the order is completed
        binder.contactView.visibility = View.GONE
        if (!jsonObject.getString("service_status").equals("Completed", true)) {
            // Before pickup the number shown is the restaurant's, afterwards the customer's. The
            // dial intent below makes the same choice, so the number shown and the number dialled
            // match.
            if (jsonObject.getString("service_status").equals("Waiting For Delivery Person", true)
                || jsonObject.getString("service_status").equals("Waiting For Pickup", true)
            ) {
                binder.tvContactNumber.text = jsonObject.getJSONObject("restaurant_details").getString("mobile")
            } else {
                binder.tvContactNumber.text = jsonObject.getJSONObject("customer_details").getString("mobile")
            }
            binder.contactView.visibility = View.VISIBLE
            binder.btnCall.setOnClickListener {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call itself.
                val intent = Intent(Intent.ACTION_DIAL)
                if (jsonObject.getString("service_status").equals("Waiting For Delivery Person", true) ||
                    jsonObject.getString("service_status").equals("Waiting For Pickup", true)) {
                    intent.data = Uri.parse("tel:" + jsonObject.getJSONObject("restaurant_details").getString("mobile"))
                } else {
                    intent.data = Uri.parse("tel:" + jsonObject.getJSONObject("customer_details").getString("mobile"))
                }
                startActivity(intent)
            }
        }
        // The total distance is shown exactly as the server sends it.
        binder.tvDistance.text = "TOTAL DISTANCE - ${jsonObject.getString("distance")}"

        // Show the "TOTAL EARNING" textview only if the order is completed
        binder.tvEarning.visibility = View.GONE

        if (jsonObject.getString("service_status").equals("Completed", true)) {
            // Check if the "delivery_person_earning_info" key exists before accessing it
            if (jsonObject.has("delivery_person_earning_info")) {
                binder.tvEarning.visibility = View.VISIBLE
                binder.tvEarning.text = jsonObject.getString("delivery_person_earning_info")
            }

            // Check if the "tip_amount" key exists and has non-null, non-empty data
            if (jsonObject.has("tip_amount") && jsonObject.getString("tip_amount") != null && jsonObject.getString("tip_amount").isNotEmpty()) {
                binder.tvTipAmount.visibility = View.VISIBLE
                binder.tvTipAmount.text = "You earning tip RS .${jsonObject.getString("tip_amount")} for this Order"
            }
        }
        // Asks the action views to redraw after their colours, text and visibility were changed.
        binder.viewAction.invalidate()
        binder.btnReject.invalidate()
        binder.btnSubmit.invalidate()
    }

    /**
     * Asks the rider to confirm collecting grandTotal in cash. Only Collected continues to the OTP
     * dialog; Cancel just closes the prompt.
     */
    private fun moneyCollectPopUp(grandTotal: String) {
        val message = "You need to collect amount from the customer - Rs $grandTotal"
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(message)
            .setPositiveButton("Collected") { _, _ ->
                deliveryOtpPopUp() // Call this method when "Collected" is clicked
            }.setNegativeButton("Cancel") { _, _ -> }
        val dialog = builder.create()
        // Not cancelable, so back or an outside tap cannot dismiss it; the rider must pick one of
        // the two buttons.
        dialog.setCancelable(false)

        dialog.show()
        // The title and button views exist only after show(), so fonts and colours are applied
        // afterwards. android.R.id.button1 is the positive button and button2 the negative one.
        val titleView = dialog.window!!.findViewById<TextView>(R.id.alertTitle)
        val collectedButton = dialog.window!!.findViewById<Button>(android.R.id.button1)
        val cancelButton = dialog.window!!.findViewById<Button>(android.R.id.button2)
        titleView.setTypeface(AppController.instance!!.fontRegular)
        collectedButton.setTypeface(AppController.instance!!.fontExBold)
        cancelButton.setTypeface(AppController.instance!!.fontExBold)
        cancelButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorRed))
        collectedButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSecondaryBrand))
    }

    private fun deliveryOtpPopUp() {
        // Inflated fresh on every call, so each dialog starts with an empty OTP field.
        val otpView = DeliveryOtpDialogBinding.inflate(LayoutInflater.from(requireActivity()))
        val otpDialog = AlertDialog.Builder(
            requireActivity()
        ).setView(
            otpView.root
        ).show()
        otpDialog.setCancelable(true)
        otpView.otp.requestFocus()
        otpView.submit.setOnClickListener {
            val otp = otpView.otp.text.toString()
            // An empty field does nothing and keeps the dialog open. Otherwise the dialog closes
            // as soon as the request is queued, before the server's answer arrives.
            if (otp.isNotEmpty()) {
                markAsDelivered(otp)
                otpDialog.dismiss()
            }
        }
    }

    /**
     * Posts the accepted status for the reply's ref_id. On a valid reply the id joins the tracker
     * list, the rider's position is written to Firebase, and the order is reloaded so setData
     * shows whatever state the server now reports.
     */
    private fun acceptOrder(jsonObject: JSONObject) {
        Log.d(TAG, "ACCEPT")
        setScreenLoader(1)
        val stringRequest: StringRequest? = object : StringRequest(
            Method.POST,
            AppController.API_SERVER_URL + "update_order_status/accepted",
            Response.Listener<String> { response ->
                Log.d(TAG, "acceptOrder: $response")
                setScreenLoader(0)
                try {
                    val obj = JSONObject(response)
                    Log.d(TAG, obj.toString())
                    if (obj.getString("err_code").equals("valid", ignoreCase = true)) {
                        val orderIds: ArrayList<String> =
                            AppController.instance?.orderTrackerIds()?.takeIf { it.isNotEmpty() } ?: arrayListOf()
                        if (!orderIds.contains(jsonObject.getString("ref_id"))) {
                            orderIds.add(jsonObject.getString("ref_id"))
                        }
                        AppController.instance?.orderTrackerIds(orderIds)
                        val refId = jsonObject.getString("ref_id")
                        updateRiderLocationInFirebase(refId)
                        fetchData()
                    }
                    // The server's message is shown for valid and invalid replies alike, so a
                    // refused accept still shows the server's text.
                    val message = obj.getString("message")
                    setSnackBar(message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                if (activity != null) {
                    // The loader is hidden only while an activity is attached, which matches
                    // setScreenLoader's own early return.
                    setScreenLoader(0)
                    Toast.makeText(activity, error.message, Toast.LENGTH_LONG)
                        .show()
                }
            }
        ) { // Method to pass header
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val map: MutableMap<String, String> = HashMap()
                if (AppController.instance!!.user != null) {
                    map["access_token"] = AppController.instance!!.user!!.access_token.toString()
                }
                map["ref_id"] = jsonObject.getString("ref_id")
                map["request_from"] = "mobile"
                Log.d(TAG, map.keys.toString())
                return map
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                val token = IConstants.JwtKeys.token_key
                if (token != null) {
                    headers["Authorization"] =
                        "Bearer " + token
                }
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }
        // The object expression is never null; the !! only satisfies the nullable declared type.
        stringRequest!!.setShouldCache(false)
        val socketTimeout = 20000
        val retryPolicy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        stringRequest.retryPolicy = retryPolicy
        AppController.instance!!.addToRequestQueue(stringRequest)
    }

    /**
     * Posts mark_as_skip_order for the reply's ref_id and, on a valid reply, finishes the host
     * activity with the pop animation. If the activity is missing or already finishing, nothing is
     * sent and no loader is shown.
     */
    internal fun rejectOrder(jsonObject: JSONObject) {
        if (this.activity == null) return
        if (activity?.isFinishing == true) return
        setScreenLoader(1)
        val stringRequest: StringRequest? = object : StringRequest(
            Method.POST,
            AppController.API_SERVER_URL + "update_order_status/mark_as_skip_order",
            Response.Listener<String> { response ->
                setScreenLoader(0)
                Log.d(TAG, response)
                // requireActivity below throws once the fragment is detached, so these checks come
                // before the reply is parsed.
                if (this.activity == null) return@Listener
                if (activity == null || activity!!.isFinishing) return@Listener
                try {
                    val jsonObject = JSONObject(response)
                    if (jsonObject.getString("err_code").equals("valid", ignoreCase = true)) {
                        requireActivity().finish()
                        requireActivity().overridePendingTransition(
                            R.anim.pop_enter,
                            R.anim.pop_exit
                        )
                    }
                    val message = jsonObject.getString("message")
                    setSnackBar(message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                if (activity != null) {
                    setScreenLoader(0)
                    Toast.makeText(activity, error.message, Toast.LENGTH_LONG)
                        .show()
                }
            }
        ) { // Method to pass header
            override fun getParams(): Map<String, String> {
                val map: MutableMap<String, String> = HashMap()
                if (AppController.instance!!.user != null) {
                    map["access_token"] = AppController.instance!!.user!!.access_token.toString()
                }
                map["ref_id"] = jsonObject.getString("ref_id")
                map["request_from"] = "mobile"
                Log.d(TAG, map.keys.toString())
                return map
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                val token = IConstants.JwtKeys.token_key
                if (token != null) {
                    headers["Authorization"] =
                        "Bearer " + token
                }
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }
        stringRequest!!.setShouldCache(false)
        val socketTimeout = 20000
        // Unlike the other requests here, this one keeps Volley's default retry count together
        // with the 20 second timeout.
        val retryPolicy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        stringRequest.retryPolicy = retryPolicy
        AppController.instance!!.addToRequestQueue(stringRequest)
    }

    /**
     * Needs AppController.latLng to be set. The position is written as latitude and longitude
     * strings under <refId>/driver_point, replacing any earlier value. It also adds the id to the
     * tracker list, as setData and acceptOrder do.
     */
    private fun updateRiderLocationInFirebase(refId: String) {
        val orderIds: ArrayList<String> =
            AppController.instance?.orderTrackerIds()?.takeIf { it.isNotEmpty() } ?: arrayListOf()
        if (!orderIds.contains(refId)) {
            orderIds.add(refId)
        }
        AppController.instance?.orderTrackerIds(orderIds)
        val firebase = FirebaseDatabase.getInstance()
        val databaseReference: DatabaseReference = firebase.getReference(refId).child("driver_point")
        val point = HashMap<String, String>()
        point["latitude"] = AppController.instance!!.latLng!!.latitude.toString()
        point["longitude"] = AppController.instance!!.latLng!!.longitude.toString()

        databaseReference.setValue(point)
    }


    /**
     * Writes the drop point as strings under <refId>/user_point, overwriting any earlier value for
     * the same order.
     */
    private fun updateUserLocationInFirebase(refId: String, deliveryLatLng: LatLng) {
        val firebase = FirebaseDatabase.getInstance()
        val databaseReference: DatabaseReference = firebase.getReference(refId).child("user_point")
        val point = HashMap<String, String>()
        point["latitude"] = deliveryLatLng.latitude.toString()
        point["longitude"] = deliveryLatLng.longitude.toString()
        databaseReference.setValue(point)
    }

    /**
     * Removes the order's whole node, so driver_point and user_point are deleted together.
     */
    private fun deleteLocationFromFirebase(refId: String) {
        val firebase = FirebaseDatabase.getInstance()
        val databaseReference = firebase.reference
        databaseReference.child(refId).removeValue()
    }

    /**
     * orderRefId is sent as ref_id together with the OTP the rider typed in.
     */
    private fun markAsDelivered(otp: String) {
        setScreenLoader(1)
        val stringRequest: StringRequest? = object : StringRequest(
            Method.POST,
            AppController.API_SERVER_URL + "update_order_status/mark_as_delivered",
            Response.Listener<String> { response ->
                Log.d(TAG, "markAsDelivered: $response")
                setScreenLoader(0)
                try {
                    val jsonObject = JSONObject(response)
                    Log.d(TAG, jsonObject.toString())
                    // On a valid reply the app's location status is set off with no value, the
                    // order's Firebase node is deleted, and the order is reloaded. The message is
                    // shown in every case.
                    if (jsonObject.getString("err_code").equals("valid", ignoreCase = true)) {
                        AppController.instance?.setLocationStatus(false, null)
                        deleteLocationFromFirebase(orderRefId!!)
                        fetchData()
                    }
                    val message = jsonObject.getString("message")
                    setSnackBar(message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error: VolleyError ->
                if (activity != null) {
                    setScreenLoader(0)
                    Toast.makeText(activity, error.message, Toast.LENGTH_LONG)
                        .show()
                }
            }
        ) { // Method to pass header
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val map: MutableMap<String, String> = HashMap()
                if (AppController.instance!!.user != null) {
                    map["access_token"] = AppController.instance!!.user!!.access_token.toString()
                }
                map["ref_id"] = orderRefId!!
                map["request_from"] = "mobile"
                map["delivery_otp"] = otp
                Log.d(TAG, map.keys.toString())
                return map
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                val token = IConstants.JwtKeys.token_key
                if (token != null) {
                    headers["Authorization"] =
                        "Bearer " + token
                }
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }
        stringRequest!!.setShouldCache(false)
        val socketTimeout = 20000
        val retryPolicy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        stringRequest.retryPolicy = retryPolicy
        AppController.instance!!.addToRequestQueue(stringRequest)
    }

    /**
     * Moves the order from "Waiting For Pickup" to out for delivery, using orderRefId as ref_id.
     */
    private fun markAsOutForDelivered() {
        setScreenLoader(1)
        val stringRequest: StringRequest? = object : StringRequest(
            Method.POST,
            AppController.API_SERVER_URL + "update_order_status/out_for_delivery",
            Response.Listener<String> { response ->
                setScreenLoader(0)
                // Unlike acceptOrder, the whole reply is ignored once the fragment is detached.
                if (activity != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        Log.d(TAG, jsonObject.toString())
                        if (jsonObject.getString("err_code")
                                .equals("valid", ignoreCase = true)
                        ) {
                            // On a valid reply the location status is set off and the order is
                            // reloaded, so the buttons follow the new server status.
                            AppController.instance!!.setLocationStatus(
                                false, null
                            )
                            fetchData()
                        }
                        val message = jsonObject.getString("message")
                        setSnackBar(message)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            },
            Response.ErrorListener { error: VolleyError ->
                if (activity != null) {
                    setScreenLoader(0)
                    Toast.makeText(activity, error.message, Toast.LENGTH_LONG)
                        .show()
                }
            }
        ) { // Method to pass header
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val map: MutableMap<String, String> = HashMap()
                if (AppController.instance!!.user != null) {
                    map["access_token"] = AppController.instance!!.user!!.access_token.toString()
                }
                map["ref_id"] = orderRefId!!
                map["request_from"] = "mobile"
                Log.d(TAG, map.keys.toString())
                return map
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                val token = IConstants.JwtKeys.token_key
                if (token != null) {
                    headers["Authorization"] =
                        "Bearer " + token
                }
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }
        stringRequest!!.setShouldCache(false)
        val socketTimeout = 20000
        val retryPolicy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        stringRequest.retryPolicy = retryPolicy
        AppController.instance!!.addToRequestQueue(stringRequest)
    }

    /**
     * The snackbar is anchored to the activity's content view, and its Ok action only dismisses
     * the bar.
     */
    private fun setSnackBar(message: String) {
        if (activity == null) return
        val snackbar = Snackbar.make(
            requireActivity().findViewById(android.R.id.content),
            message,
            Snackbar.LENGTH_LONG
        )
        val sbView = snackbar.view
        val actionButton = sbView.findViewById<Button>(R.id.snackbar_action)
        val textView = sbView.findViewById<TextView>(R.id.snackbar_text)
        actionButton.setTextColor(Color.WHITE)
        textView.setTypeface(AppController.instance!!.fontRegular)

        actionButton.setTypeface(AppController.instance!!.fontBold)
        snackbar.setAction("Ok") { snackbar.dismiss() }
        snackbar.show()
    }

    /**
     * Status 1 shows the loader; any other value hides it. The host must be an OrderActivity,
     * because the cast below throws for any other activity, and userInteraction receives the same
     * status.
     */
    private fun setScreenLoader(status: Int) {
        if (activity == null) return
        (requireActivity() as OrderActivity).userInteraction(status)
        if (status == 1) {
            binder.loadingView.visibility = View.VISIBLE
            binder.loadingView.animate().alpha(1f)
            binder.mainView.animate().alpha(0f)
        } else {
            // For a status other than 1, the loader is removed at once and the main view fades
            // back to full opacity.
            binder.loadingView.visibility = View.GONE
            binder.loadingView.animate().alpha(0f)
            binder.mainView.animate().alpha(1f)
        }
    }

    private fun navigateTo(latitude: String, longitude: String) {
        // Builds a google.navigation URI from the two coordinate strings. setPackage limits the
        // intent to the package in IConstants.DEFAULTS.GOOGLE_MAP_PACKAGE, so only that app
        // receives it.
        val gmmIntentUri = Uri.parse("google.navigation:q= $latitude,$longitude")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage(IConstants.DEFAULTS.GOOGLE_MAP_PACKAGE)
        startActivity(mapIntent)
    }

    /**
     * The notification id is the integer formed by the second half of refID. For "ORD12345678",
     * length 11, the substring from index 5 is "345678", giving 345678. A half that is not a valid
     * Int throws and takes the catch branch instead.
     */
    private fun cancelNotification(refID: String) {
        val notificationId = try {
            // Extract the second half of the ref_id string
            val startIndex = refID.length / 2
            val endIndex = refID.length
            val extractedString = refID.substring(startIndex, endIndex)

            // Convert the extracted string to an integer
            extractedString.toInt()
        } catch (e: Exception) {
            // If there's an issue with the extraction or conversion, generate a random ID
            (Math.random() * 100 + 1).toInt()
        }

        // Cancel the notification using the resulting ID
        NotificationUtils.instance?.cancelNotification(notificationId)
    }

    companion object {
        /**
         * Argument keys: newInstance writes them and onCreate reads them back.
         */
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * orderRefId must be the order ref_id, because it is sent as ref_id by fetchData,
         * markAsDelivered and markAsOutForDelivered.
         */
        @JvmStatic
        fun newInstance(orderRefId: String, param2: String): OrderDetailFragment {
            val fragment = OrderDetailFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, orderRefId)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Binds a list of orders to RecyclerView rows inflated from item_order and opens the order screen
 * for a tapped row. onCreateViewHolder inflates a row and caches its views in MyViewHolder.
 * onBindViewHolder copies one Order's fields into those views and sets the button's click handler.
 * The adapter reads dataSet directly, so list changes appear only after the owner notifies the
 * adapter.
 */
package com.melrelio.rider.helpers

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.melrelio.rider.R
import com.melrelio.rider.controllers.order.OrderActivity

/**
 * Shows one row per Order in dataSet. mContext must be a FragmentActivity, because the view-more
 * click casts it to start OrderActivity.
 */
class OrderAdapter(private val dataSet: MutableList<Order>, private val mContext: Context)
    : RecyclerView.Adapter<OrderAdapter.MyViewHolder>() {

    /**
     * Looks up each row view once per inflated layout, so rebinding a recycled row skips
     * findViewById.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var tvRefID  : TextView = convertView.findViewById(R.id.tvRefID)
        var tvItemsText : TextView = convertView.findViewById(R.id.tvItemsText)
        var tvItems : TextView = convertView.findViewById(R.id.tvItems)
        var tvAmount : TextView = convertView.findViewById(R.id.tvAmount)
        var btnViewMore : Button = convertView.findViewById(R.id.btnViewMore)
        var tvRestaurant : TextView = convertView.findViewById(R.id.tvRestaurant)
    }


    // Creates a new view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order, parent, false)
        return MyViewHolder(view)
    }


    // Replaces the content of a view
    override fun onBindViewHolder(viewHolder: OrderAdapter.MyViewHolder, position: Int) {
        val order = dataSet[position]

        // String concatenation turns a null field into the text "null", so a missing item count
        // shows as "Items : null".
        viewHolder.tvRefID.text = "Order ID #" + order.ref_id
        viewHolder.tvItemsText.text = order.cart_items_txt
        viewHolder.tvItems.text = "Items : " + order.cart_items
        viewHolder.tvAmount.text = "Total : Rs " + order.grand_total

        // With ignoreCase true, this is true only for the text "null" in any case. A real null
        // distance gives false and takes the else branch, which shows "Name - null".
        if (order.distance.equals("null",true)){
            // The !! throws if restaurant_name is null on this branch.
            viewHolder.tvRestaurant.text = order.restaurant_name!!
        }else{
            viewHolder.tvRestaurant.text = order.restaurant_name + " - " + order.distance
        }

        viewHolder.btnViewMore.setOnClickListener {
            val intent = Intent(mContext, OrderActivity::class.java)
            // dataSet is read when the button is clicked, using the position captured when the row
            // was bound.
            intent.putExtra("ref_id", dataSet[position].ref_id)
            (mContext as FragmentActivity).startActivity(intent)
            (mContext as FragmentActivity).overridePendingTransition(R.anim.enter, R.anim.exit)
            // The safe call skips this when NotificationUtils has no instance.
            NotificationUtils.instance?.stopNotificationSound()
        }
    }


    // Gets the number of items in the list
    override fun getItemCount(): Int {
        return dataSet.size
    }
}

/*
 * Shows a list of orders in a RecyclerView and opens the order screen when a row is tapped.
 * onCreateViewHolder inflates one item binding per row, and onBindViewHolder hands the Order at
 * that position to ViewHolder.bind. bind fills the texts and sets up the tap handling. The list is
 * only read, never changed, so getItemCount always matches its current size.
 */
package com.melrelio.rider.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.melrelio.rider.R
import com.melrelio.rider.controllers.order.OrderActivity
import com.melrelio.rider.databinding.LayoutBashboardOrderItemBinding
import com.melrelio.rider.helpers.NotificationUtils
import com.melrelio.rider.helpers.Order

class DashboardOrdersAdapter(private val dataSet: List<Order>, private val context: Context) : RecyclerView.Adapter<DashboardOrdersAdapter.ViewHolder>() {

    /**
     * An inner class, so bind can use the adapter's context for colours and for starting the
     * activity.
     */
    inner class ViewHolder(val binder : LayoutBashboardOrderItemBinding) : RecyclerView.ViewHolder(binder.root) {

        fun bind(model: Order){
            binder.tvStoreName.text = model.restaurant_name
            // The distance is shown through toString, with no unit or rounding added.
            binder.tvStoreDistance.text = model.distance.toString()
            binder.tvItemCount.text = "Items:${model.cart_items}"
            binder.tvOrderTime.text = "${model.order_date} ${model.order_time}"
            binder.tvPrice.text = "₹${model.grand_total}"
            // With a null ref_id the order-id text is cleared, so a recycled row doesn't keep the
            // previous order's id.
            if(model.ref_id != null){
                val label = "Order:# ${model.ref_id}"
                val highlighted: Spannable = SpannableString(label)
                // Highlights the last four characters of the label. For example, ref_id 12345
                // gives "Order:# 12345" with "2345" coloured. The "Order:# " prefix keeps label.length
                // - 4 from going negative.
                highlighted.setSpan(BackgroundColorSpan(ContextCompat.getColor(context,R.color.colorDarkGreen)), label.length-4, label.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Covers the same four-character range as the background span, giving white text
                // on the green.
                highlighted.setSpan(ForegroundColorSpan(Color.WHITE), label.length-4, label.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binder.tvOrderId.text = highlighted
            } else {
                binder.tvOrderId.text = null
            }
            // A new listener is set on every bind, so a recycled row always opens the order it
            // currently shows.
            binder.root.setOnClickListener {
                val intent = Intent(context,OrderActivity::class.java)
                // Passes ref_id as the extra even when it is null.
                intent.putExtra("ref_id",model.ref_id)
                (context as FragmentActivity).startActivity(intent)
                (context as FragmentActivity).overridePendingTransition(R.anim.enter, R.anim.exit)
                // With the safe call, nothing happens here when NotificationUtils.instance is
                // null.
                NotificationUtils.instance?.stopNotificationSound()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return ViewHolder(LayoutBashboardOrderItemBinding.inflate(LayoutInflater.from(context),parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dataSet[position])
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }
}

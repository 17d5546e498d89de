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

class DashboardOrdersAdapter(private val data_set: List<Order>, private val context: Context) : RecyclerView.Adapter<DashboardOrdersAdapter.ViewHolder>() {

    inner class ViewHolder(val binder : LayoutBashboardOrderItemBinding) : RecyclerView.ViewHolder(binder.root) {

        fun binding(model: Order){
            binder.tvStoreName.text = model.restaurant_name
            binder.tvStoreDistance.text = model.distance.toString()
            binder.tvItemCount.text = "Items:${model.cart_items}"
            binder.tvOrderTime.text = "${model.order_date} ${model.order_time}"
            binder.tvPrice.text = "₹${model.grand_total}"
            if(model.ref_id != null){
                val s = "Order:# ${model.ref_id}"
                val sb: Spannable = SpannableString(s)
                // Highlights the last four characters of the label. For example, ref_id 12345
                // gives "Order:# 12345" with "2345" coloured. The "Order:# " prefix keeps s.length
                // - 4 from going negative.
                sb.setSpan(BackgroundColorSpan(ContextCompat.getColor(context,R.color.colorDarkGreen)), s.length-4, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sb.setSpan(ForegroundColorSpan(Color.WHITE), s.length-4, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binder.tvOrderId.text = sb
            } else {
                binder.tvOrderId.text = null
            }
            // The cast requires the adapter to be built with a FragmentActivity context; any other
            // context throws ClassCastException on click.
            binder.root.setOnClickListener {
                val intent = Intent(context,OrderActivity::class.java)
                // ref_id is passed as-is, so a null ref_id still opens OrderActivity.
                intent.putExtra("ref_id",model.ref_id)
                (context as FragmentActivity).startActivity(intent)
                (context as FragmentActivity).overridePendingTransition(R.anim.enter, R.anim.exit)
                // Opening an order silences any playing notification sound. Nothing happens if no
                // NotificationUtils instance exists.
                NotificationUtils.instance?.stopNotificationSound()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutBashboardOrderItemBinding.inflate(LayoutInflater.from(context),parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding(data_set[position])
    }

    override fun getItemCount(): Int {
        return  data_set.size
    }
}

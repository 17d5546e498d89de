/*
 * Lists payout requests in a RecyclerView, one Payout per row, filling in the reference id, a
 * remark with the request time, the amount, the status and the action date. onBindViewHolder
 * colours the status by its text and rewrites how negative amounts are shown. The adapter reads
 * dataSet directly, so the caller must notify it after changing the list.
 */
package com.melrelio.rider.helpers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melrelio.rider.R

class SettlementAdapter (private val dataSet: ArrayList<Payout>,
                         private val mContext: Context) :
    RecyclerView.Adapter<SettlementAdapter.MyViewHolder>() {

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var tvID : TextView
        var tvRemark : TextView
        var tvAmount : TextView
        var tvStatus : TextView
        var tvDate : TextView

        init {
            this.tvID = convertView.findViewById(R.id.tvID)
            this.tvRemark = convertView.findViewById(R.id.tvRemark)
            this.tvAmount = convertView.findViewById(R.id.tvAmount)
            this.tvStatus = convertView.findViewById(R.id.tvStatus)
            this.tvDate = convertView.findViewById(R.id.tvDate)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_payout, parent, false)
        return MyViewHolder(
            view
        )
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
        val currentItem = dataSet[position]

        // Example: refId "42" shows "Ref ID - # 42"; string concatenation shows a null field as
        // "null".
        viewHolder.tvID.text = "Ref ID - # " + currentItem.refId
        viewHolder.tvAmount.text = currentItem.requestedAmount
        // Comment and request time are joined by " - ", e.g. "Fuel - 10:30", and the remark is
        // made visible on every bind.
        viewHolder.tvRemark.text =currentItem.deliveryPersonComment + " - "+currentItem.requestedTime
        viewHolder.tvRemark.visibility = View.VISIBLE

        viewHolder.tvStatus.text = currentItem.requestStatus
        viewHolder.tvDate.text = currentItem.responseActionDate

        // Status matching ignores case. Any other status is shown in black.
        if (currentItem.requestStatus.equals("Approval Pending", ignoreCase = true)) {
            // Pending and Rejected share red; Completed uses the secondary brand colour.
            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed))

        } else if (currentItem.requestStatus.equals("Rejected", ignoreCase = true)) {

            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed))
        } else if (currentItem.requestStatus.equals("Completed", ignoreCase = true)) {

            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorSecondaryBrand))
        } else {
            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.black))
        }

        // requestedAmount must be non-null and parse as a float, or the bind throws. Non-negative
        // values are shown as given, replacing the text set above. For a negative value only the
        // text after its last '-' is kept and a single '-' is prefixed, e.g. "-50.00" stays
        // "-50.00" and "--50.00" becomes "-50.00".
        if ((currentItem.requestedAmount!!.toFloat() >= 0)){

            viewHolder.tvAmount.text = currentItem.requestedAmount

        }else {

            viewHolder.tvAmount.text = "-"+  currentItem.requestedAmount!!.substringAfterLast("-")
        }

    }

    override fun getItemCount(): Int {
        return dataSet.size
    }
}

/*
 * Binds PayoutList entries to rows inflated from item_payout, showing the reference, amount,
 * status and date. The amount is set twice: first as raw text, then replaced by a rupee-prefixed
 * form whose sign comes from parsing the text as a float.
 */
package com.melrelio.rider.helpers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelio.rider.R

class PayoutAdapter(private val dataSet: ArrayList<PayoutList>, private val mContext: Context)
    : RecyclerView.Adapter<PayoutAdapter.MyViewHolder>() {

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var tvID: TextView = convertView.findViewById(R.id.tvID)
        var tvAmount: TextView = convertView.findViewById(R.id.tvAmount)
        var tvStatus: TextView = convertView.findViewById(R.id.tvStatus)
        var tvDate: TextView = convertView.findViewById(R.id.tvDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayoutAdapter.MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payout, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(viewHolder: PayoutAdapter.MyViewHolder, position: Int) {

        val data = dataSet[position]
        viewHolder.tvID.text = "Ref ID - #" + data.refId
        viewHolder.tvAmount.text = data.requestedAmount
        viewHolder.tvStatus.text = data.transaction_status
        viewHolder.tvDate.text = data.responseActionDate

        // The !! throws for a null amount, and toFloat throws NumberFormatException for
        // non-numeric text. For example, "250" becomes "₹250", and "-250" becomes "-₹250" because
        // substringAfterLast keeps only the text after the last minus sign.
        if (data.requestedAmount!!.toFloat() >= 0){
            viewHolder.tvAmount.text = "\u20B9" + data.requestedAmount
        }else{
            viewHolder.tvAmount.text = "-\u20B9" + data.requestedAmount!!.substringAfterLast("-")
        }
    }
}

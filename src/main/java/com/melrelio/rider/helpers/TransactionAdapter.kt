/*
 * Shows a list of Transaction records as RecyclerView rows built from the item_transaction layout,
 * one row per list entry. onCreateViewHolder inflates a row and MyViewHolder looks up its six
 * TextViews once. onBindViewHolder then fills those views from the entry at the row's position and
 * tints the type label by debit or credit. The closing balance is shown with the minus sign placed
 * before the currency symbol.
 */
package com.melrelio.rider.helpers

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelio.rider.R

/**
 * Rows map by position onto dataSet, so the list must not change without notifying the adapter.
 */
class TransactionAdapter(
    private val dataSet: ArrayList<Transaction>, private val context: Context
) : RecyclerView.Adapter<TransactionAdapter.MyViewHolder>() {

    /**
     * Caches the row's TextViews so that rebinding a recycled row does not search the view tree
     * again.
     */
    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var tvName: TextView
        var tvOrderId: TextView
        var tvAmount: TextView
        var tvRemark: TextView
        var tvClosingAmount: TextView
        var tvType: TextView

        init {
            tvName = convertView.findViewById(R.id.tvName)
            tvOrderId = convertView.findViewById(R.id.tvOrderId)
            tvAmount = convertView.findViewById(R.id.tvAmount)
            tvRemark = convertView.findViewById(R.id.tvRemark)
            tvClosingAmount = convertView.findViewById(R.id.tvClosingAmount)
            tvType = convertView.findViewById(R.id.tvType)

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_transaction, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
        val item: Transaction = dataSet[position]
        viewHolder.tvName.text = item.restaurantName
        viewHolder.tvOrderId.text = "Ref ID - #${item.refId}"
        viewHolder.tvAmount.text = "₹${item.amount}"
        viewHolder.tvRemark.text = "${item.remark} - ${item.createdDateTime}"
        viewHolder.tvType.text = item.type.toString()
        // The match ignores case, so "debit" or "DEBIT" also gets the red tint, and any other type
        // value gets green.
        if (item.type.equals("Debit", true)) {
            viewHolder.tvType.setBackgroundTintList(
                ColorStateList.valueOf(context.getColor(R.color.color_red_light))
            )
        } else {
            viewHolder.tvType.setBackgroundTintList(
                ColorStateList.valueOf(context.getColor(R.color.color_green_light_2))
            )
        }

        // The !! throws if closingBalance is null, and toFloat throws on text that is not a
        // number. For example, "45" shows as "₹45", while "-120.50" takes the else branch, where
        // substringAfterLast gives "120.50" and the row shows "-₹120.50".
        if (item.closingBalance!!.toFloat() >= 0) {
            viewHolder.tvClosingAmount.setText("₹${item.closingBalance}")
        } else {
            // Negative balances show the minus sign before the currency symbol
            viewHolder.tvClosingAmount.setText("-₹${item.closingBalance!!.substringAfterLast("-")}")
        }

    }


    /**
     * The row count follows dataSet directly, so it is zero for an empty list.
     */
    override fun getItemCount(): Int {
        return dataSet.size
    }


}

/*
 * Lists incentives using the item_stats row layout. Each row shows the item's display_text as its
 * title, and the value view is always hidden. Holder looks up both text views once per inflated
 * row.
 */
package com.melrelio.rider.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelio.rider.R
import com.melrelio.rider.helpers.Incentives

class IncentivesAdapter(private val mContext: Context, private val list: ArrayList<Incentives>) : RecyclerView.Adapter<IncentivesAdapter.Holder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_stats, parent, false)
        return Holder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Hidden on every bind, because incentive rows use only the title.
        holder.value.visibility = View.GONE
        // A null display_text clears the title a recycled row may still show.
        if (list[position].display_text != null) {
            holder.title.text = list[position].display_text!!
        } else {
            holder.title.text = null
        }
    }

    inner class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.tvTitle)
        val value: TextView = v.findViewById(R.id.tvValue)
    }

}

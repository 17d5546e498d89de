/*
 * Shows statistics as title and value rows from the item_stats layout. Each Stats entry's title
 * and value are copied into the cached text views as they are.
 */
package com.melrelio.rider.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelio.rider.R
import com.melrelio.rider.helpers.Stats

class StatsAdapter(private val mContext: Context, private val list: ArrayList<Stats>) : RecyclerView.Adapter<StatsAdapter.Holder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_stats, parent, false)
        return Holder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = list[position].title
        // Visibility is never changed here, so the value view keeps the visibility it was inflated
        // with.
        holder.value.text = list[position].value
    }

    inner class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.tvTitle)
        val value: TextView = v.findViewById(R.id.tvValue)
    }

}

/*
 * Adapts a list of strings to a Spinner, using item_spinner for both the closed selection and the
 * open drop-down. The closed view hides footerView and sets black text with fixed padding, while
 * drop-down rows show footerView. The list passed in is stored and read directly for counts, items
 * and labels.
 */
package com.melrelio.rider.helpers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melrelio.rider.R

class SpinAdapter(context: Context, resource: Int, spinnerItems: ArrayList<String>) :
    ArrayAdapter<String>(context, resource, spinnerItems) {
    private val spinnerItems: ArrayList<String>

    override fun getCount(): Int {
        return spinnerItems.size
    }

    override fun getItem(position: Int): String {
        return spinnerItems[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // A recycled view is reused; only a missing one is inflated, with no parent.
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.item_spinner, null)
        }
        val tvName = convertView!!.findViewById<TextView>(R.id.tvTitle)
        val footerView = convertView.findViewById<View>(R.id.footerView)
        footerView.visibility = View.GONE
        tvName.text = spinnerItems[position]
        tvName.setTextColor(ContextCompat.getColor(context, android.R.color.black))
        // Padding is in raw pixels (left 30, right 100), so its visible size varies with screen
        // density.
        tvName.setPadding(30, 0, 100, 0)
        return convertView
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.item_spinner, null)
        }
        val tvName = convertView!!.findViewById<TextView>(R.id.tvTitle)
        val footerView = convertView.findViewById<View>(R.id.footerView)
        // footerView is shown in each open drop-down row, unlike the closed view.
        footerView.visibility = View.VISIBLE
        tvName.text = spinnerItems[position]
        return convertView
    }

    /**
     * The id is the position, e.g. the third item gives 2.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    init {
        this.spinnerItems = spinnerItems
    }
}

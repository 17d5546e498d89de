/*
 * Renders an order's cart items one per row. Each row has an image, name, quantity, a veg or
 * non-veg icon, a computed price and an optional GST breakdown. onBindViewHolder first writes the
 * stored total and then overwrites it with a total built from unit price, quantity, add-ons and
 * item tax. MyViewHolder looks up the row's views once, in init.
 */
package com.melrelio.rider.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrelio.rider.R
import com.melrelio.rider.helpers.Cart
import com.squareup.picasso.Picasso

class OrderDetailsItemAdapter(private val mContext: Context, private val dataSet: ArrayList<Cart>) : RecyclerView.Adapter<OrderDetailsItemAdapter.MyViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_food_selection, parent, false)
        return MyViewHolder(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {

        val item: Cart = dataSet[position]

        viewHolder.tvName.text = item.name

        // Shows the logo while the image loads and if loading fails. fit() scales the image to the
        // ImageView's size.
        Picasso.get().load(item.image).placeholder(R.drawable.logo).error(R.drawable.logo).fit().into(viewHolder.imgItem)

        viewHolder.tvActualPrice.text = "${item.qty} Qty"
        // A preliminary value; the computed total replaces it at the end of this method.
        viewHolder.tvApplicablePrice.text = "₹${item.total_amount}"

        // Only the first row hides its divider line.
        if(position == 0){
            viewHolder.viewHeaderLine.visibility = View.GONE
        }else{
            viewHolder.viewHeaderLine.visibility = View.VISIBLE
        }


        // foodType must be non-null or `!!` throws. "Veg" in any letter case gets the veg icon,
        // and every other value gets the non-veg icon.
        if (item.foodType!!.equals("Veg", ignoreCase = true)) {
            viewHolder.imgType.setImageResource(R.drawable.icon_veg)
        } else {
            viewHolder.imgType.setImageResource(R.drawable.icon_non_veg)
        }

        // Turns the stored add-on total into a per-unit amount, leaving the Cart item as it is.
        val addOnsAmount = item.add_ons_amount/item.qty
        // For example, applicablePrice 100, qty 2 and add_ons_amount 40 give an add-on amount of
        // 20 per unit, so the total is 100×2 + 20×2 = 240.
        var totalAmount = (item.applicablePrice*item.qty) + (addOnsAmount * item.qty)

        // Case-sensitive: only the exact string "yes" enables tax. item_tax_amount must then be
        // non-null and parse as a float, and it is added once, not per quantity.
        if(item.following_individual_item_tax=="yes") {
            totalAmount += item.item_tax_amount!!.toFloat()
            viewHolder.tvTax.visibility = View.VISIBLE
            var taxDetails ="GST - ${item.item_tax_percentage}% | Rs ${item.item_tax_amount}"
            if (item.add_ons.isNotEmpty()) {
                for (addOn in item.add_ons) {
                    // For display only and not added to totalAmount. For example, 5% on price 30 ×
                    // qty 2 gives 0.05 × 60 = 3.00.
                    val taxAmount = (addOn.tax_percentage!!.toFloat() / 100) * (addOn.price!!.toFloat() * addOn.qty!!.toFloat())
                    taxDetails += "\n\nItem name - ${addOn.item_name}" +
                            "\nAmount and Unity - Rs ${addOn.price}x${addOn.qty}" +
                            "\nGST - ${addOn.tax_percentage}%" +
                            "\nTotal GST Amount - Rs ${String.format("%.2f", taxAmount)}"
                }
            }
            viewHolder.tvTax.text = taxDetails
        }else{
            // Rows without item tax hide the view, so a recycled row doesn't keep showing another
            // item's tax text.
            viewHolder.tvTax.visibility = View.GONE
        }

        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        viewHolder.tvApplicablePrice.text = "₹" + String.format("%.2f",totalAmount)
    }


    override fun getItemCount(): Int {
        return dataSet.size
    }

    inner class MyViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var viewHeaderLine: View
        var imgType: ImageView
        var tvName: TextView
        var tvActualPrice: TextView
        var imgItem: ImageView
        var tvApplicablePrice: TextView
        var tvTax: TextView

        init {

            viewHeaderLine = convertView.findViewById(R.id.viewHeaderLine)
            imgType = convertView.findViewById(R.id.imgType)
            tvName = convertView.findViewById(R.id.tvName)
            tvActualPrice = convertView.findViewById(R.id.tvActualPrice)
            imgItem = convertView.findViewById(R.id.imgItem)
            tvApplicablePrice = convertView.findViewById(R.id.tvApplicablePrice)
            tvTax =convertView.findViewById(R.id.tvTax)
        }
    }

}

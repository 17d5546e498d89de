/*
 * Supplies one OrdersFragment for each Pager entry to a ViewPager, passing the entry's id and
 * title, and uses the title as the tab label.
 */
package com.melrelio.rider.helpers

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.melrelio.rider.controllers.main.OrdersFragment

class PagerAdapter(manager: FragmentManager, context: Context, dataSet: ArrayList<Pager>)
    : FragmentStatePagerAdapter(manager) {

    internal var context: Context = context
    private val dataSet: List<Pager> = dataSet

    override fun getItem(position: Int): Fragment {
        // Both id and title must be non-null, or !! throws.
        return OrdersFragment.newInstance(
            dataSet[position].id!!,
            dataSet[position].title!!
        )
    }

    override fun getCount(): Int {
        return dataSet.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return dataSet[position].title!!
    }

    /**
     * Returning POSITION_NONE makes each notifyDataSetChanged rebuild every page instead of
     * keeping the existing fragments.
     */
    override fun getItemPosition(value: Any): Int {
        return POSITION_NONE
    }
}

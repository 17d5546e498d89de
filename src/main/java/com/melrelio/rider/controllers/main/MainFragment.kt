/*
 * Builds a five-tab order screen. onCreateView inflates the layout, then setPager creates one
 * Pager per tab, passes the list to PagerAdapter with the child fragment manager, binds the
 * TabLayout to the ViewPager and restyles each tab. changeTabsFont takes each tab's icon from
 * imageResId by tab position, so the tab list and that array must keep the same length and order.
 * A host that implements OnFragmentInteractionListener is held from onAttach to onDetach and
 * receives onButtonPressed calls.
 */
package com.melrelio.rider.controllers.main

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.helpers.Pager
import com.melrelio.rider.helpers.PagerAdapter
import com.google.android.material.tabs.TabLayout
import kotlin.math.roundToInt

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"

class MainFragment : Fragment() {
    /**
     * Assigned in onCreateView before setPager runs; setPager dereferences it with !!, so it must
     * not be called earlier.
     */
    private var rootView: View? = null
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.fragment_main, container, false)
        setPager()
        return rootView
    }

    private fun setPager() {

        val viewPager = rootView!!.findViewById<ViewPager>(R.id.pager)
        val tabLayout = rootView!!.findViewById<TabLayout>(R.id.tabs)

        // Tab ids are the positions "0" to "4" as strings, and titles follow the same order;
        // imageResId[j] in changeTabsFont supplies the icon for tab j.
        val pagers: ArrayList<Pager> = ArrayList()
        for (i in 0..4) {
            val pager = Pager()
            pager.id = i.toString()
            when (i) {
                0 -> pager.title = "New orders"
                1 -> pager.title = "Accepted"
                2 -> pager.title = "Order Ready"
                3 -> pager.title = "Out For Delivery"
                4 -> pager.title = "Completed"
            }
            pagers.add(pager)
        }
        viewPager.adapter = PagerAdapter(childFragmentManager, requireActivity() , pagers)
        // setupWithViewPager creates the tab views from the adapter, so the font pass has to come
        // after it.
        tabLayout.setupWithViewPager(viewPager)
        changeTabsFont(tabLayout)
    }

    /**
     * Relies on the TabLayout's first child being a strip that holds one ViewGroup per tab, and
     * the casts throw if it is not. Every TextView inside tab j gets the semi-bold typeface, mixed
     * case and the j-th icon on its left.
     */
    private fun changeTabsFont(tabLayout: TabLayout) {
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup
        val tabsCount = tabStrip.childCount
        for (j in 0 until tabsCount) {
            val tabView = tabStrip.getChildAt(j) as ViewGroup
            val tabChildCount = tabView.childCount
            for (i in 0 until tabChildCount) {
                val tabViewChild = tabView.getChildAt(i)
                if (tabViewChild is TextView) {
                    tabViewChild.isAllCaps = false
                    tabViewChild.typeface = AppController.instance!!.fontSemiBold
                    // Drawables and colours are loaded only while the fragment is attached to an
                    // activity that is not finishing.
                    if (activity != null && (!requireActivity().isFinishing)) {
                        val drawable = ContextCompat.getDrawable(requireActivity(), imageResId[j])
                        // The icon is a square at 80% of the label's line height; for example, a
                        // lineHeight of 40 px gives 32 px.
                        val height = (tabViewChild.lineHeight.toDouble() * 0.8).roundToInt()
                        drawable?.setTint(ContextCompat.getColor(requireActivity(), R.color.colorGray))
                        drawable!!.setBounds(0, 0, height, height)
                        tabViewChild.setCompoundDrawables(drawable, null, null, null)
                    }
                }
            }
        }
    }

    /**
     * Holds one drawable per tab, indexed by tab position; with fewer than five entries,
     * imageResId[j] would throw.
     */
    private val imageResId = intArrayOf(
        R.drawable.vendor_new_order,
        R.drawable.vendor_pickup_order,
        R.drawable.vendor_pickup_order,
        R.drawable.vednor_out_for_delivery,
        R.drawable.vedor_order_delivered
    )

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that do not implement the interface are still accepted, but onButtonPressed then
        // does nothing.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to the activity after detaching.
        listener = null
    }

    /**
     * Implemented by a host that wants to receive interaction callbacks
     * from this fragment.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MainFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): MainFragment {
            val fragment = MainFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    private var param1: String? = null
    private var param2: String? = null
}

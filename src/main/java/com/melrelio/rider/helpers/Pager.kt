/*
 * Plain holder of one tab's id and title, read by PagerAdapter.
 */
package com.melrelio.rider.helpers

class Pager {

    var id : String? = null
    var title : String? = null
}

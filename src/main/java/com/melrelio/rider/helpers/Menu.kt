/*
 * Plain holder for one menu item's fields, including price, food type, availability, offer and a
 * serving time range.
 */
package com.melrelio.rider.helpers

class Menu {

    var id: String? = null
    var restaurantCategoriesId: String? = null
    var categoryName: String? = null
    var name: String? = null
    var description: String? = null
    var image: String? = null
    var actualPrice: String? = null
    var foodType: String? = null
    var priority: String? = null
    /**
     * The numeric status and the availability Boolean are kept as separate fields, defaulting to 0
     * and false.
     */
    var status: Int = 0
    var available: Boolean = false
    var offerPercentage: String? = null
    /**
     * Stored as an Int, with 0 as the default.
     */
    var isRecommended: Int = 0
    var fromTime: String? = null
    var toTime: String? = null
}

/*
 * Holds a rider's dashboard data. Name, image, earnings, distances, order counts and rating are
 * nullable strings.
 */
package com.melrelio.rider.models

import com.melrelio.rider.helpers.Order

class HomeDashBoardModel {

    val name: String? = null

    val image: String? = null

    val total_earnings: String? = null

    val today_earnings: String? = null

    val today_distance_travelled: String? = null

    val total_distance_travelled: String? = null

    val orders_accepted_today: String? = null

    val orders_accepted_total: String? = null

    val total_rating: String? = null

    /**
     * Ongoing orders default to an empty list rather than null.
     */
    val ongoing_orders_list: List<Order> = ArrayList()

}

/*
 * Mutable holder of one order's display fields, all nullable strings, which OrderAdapter copies
 * into a list row.
 */
package com.melrelio.rider.helpers

class Order {

    var ref_id : String? = null
    var cart_items : String? = null
    var cart_items_txt : String? = null
    var order_date : String? = null
    var order_time : String? = null
    var service_date : String? = null
    var delivery_person_accepted_at : String? = null
    var grand_total : String? = null
    /**
     * OrderAdapter treats the text "null" here, in any letter case, as no distance.
     */
    var distance : String? = null
    var restaurant_name : String? = null
    var unsettleAmount: String? = null
    var settleAmount: String? = null
}

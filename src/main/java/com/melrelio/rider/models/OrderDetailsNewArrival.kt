/*
 * Holds details of an arriving order: cart items, the delivery address parts and coordinates as
 * strings, the total and distances, and the restaurant's name and address in a nested class.
 */
package com.melrelio.rider.models

class OrderDetailsNewArrival {

    /**
     * The list starts empty and never null, and each entry carries only a quantity string.
     */
    var cart_items: ArrayList<CartItems> = ArrayList()
    var address: String? = null
    var address_type: String? = null
    var door_no: String? = null
    var landmark: String? = null
    var delivery_lat: String? = null
    var delivery_lng: String? = null
    var grand_total: String? = null
    var delivery_distance: String? = null
    var distance_to_customer_from_store: String? = null
    var restaurant_details: RestaurantDetails? = null

    class RestaurantDetails {
        var display_address: String? = null
        var restaurant_name: String? = null
    }

    class CartItems {
        var qty: String? = null
    }
}

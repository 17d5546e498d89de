/*
 * Plain holder for one add-on line; quantity, tax percentage, price and total are kept as nullable
 * strings, not numbers.
 */
package com.melrelio.rider.helpers

import androidx.annotation.Keep

class AddOns {
    @Keep
    var item_name: String? = null

    @Keep
    var qty: String? = null

    @Keep
    var tax_percentage: String? = null

    @Keep
    var price: String? = null

    @Keep
    var total_amount: String? = null
}

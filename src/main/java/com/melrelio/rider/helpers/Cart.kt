/*
 * Mutable holder for one cart item: quantity and the add-on and applicable amounts are numbers
 * defaulting to zero, while tax and total figures stay nullable strings.
 */
package com.melrelio.rider.helpers

import androidx.annotation.Keep
import java.util.ArrayList

class Cart {
  @Keep
  var id: String? = null
  @Keep
  var name: String? = null
  @Keep
  var description: String? = null
  @Keep
  var image: String? = null
  @Keep
  var qty: Int = 0
  @Keep
  var add_ons_amount: Float = 0f
  /**
   * Starts as an empty list rather than null, so add-ons can be appended without a null check.
   */
  @Keep
  var add_ons = ArrayList<AddOns>()
  @Keep
  var applicablePrice = 0F
  @Keep
  var item_tax_amount: String? = null
  @Keep
  var item_tax_percentage: String? = null
  @Keep
  var following_individual_item_tax: String? = null
  @Keep
  var total_amount: String? = null
  @Keep
  var restaurant_food_item_addons_names: String? = null
  @Keep
  var foodType: String? = null
}

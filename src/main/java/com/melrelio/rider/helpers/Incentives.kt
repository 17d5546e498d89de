/*
 * Holds one optional display text for an incentive entry.
 */
package com.melrelio.rider.helpers

class Incentives {
    var display_text: String? = null
}

/*
 * Holds one titled statistic as a pair of nullable strings.
 */
package com.melrelio.rider.helpers

class Stats {
    var title: String? = null
    var value: String? = null
}

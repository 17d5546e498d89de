/*
 * Plain holder for a generic entry with an id, key, name, value, time range and a checked flag.
 */
package com.melrelio.rider.helpers

class KeyValue {
    var id: String? = null
    var key: String? = null

    var name: String? = null
    var value: String? = null

    var fromTime: String? = null
    var toTime: String? = null

    /**
     * Stored as an Int rather than a Boolean, with 0 as the default.
     */
    var isChecked: Int = 0
}

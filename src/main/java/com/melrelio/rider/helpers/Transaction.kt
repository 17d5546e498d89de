/*
 * Holds one transaction's fields as nullable strings, amounts and timestamps included, none of
 * them parsed.
 */
package com.melrelio.rider.helpers

class Transaction {
    var id: String? = null
    var refId: String? = null
    var restaurantName: String? = null
    var amount: String? = null
    var type: String? = null
    var remark: String? = null
    var closingBalance: String? = null
    var createdDateTime: String? = null
}

/*
 * Mutable holder of one payout request's fields, all nullable strings with no behaviour of their
 * own.
 */
package com.melrelio.rider.helpers

class Payout {

    var id: String?= null
    var refId: String?= null
    var requestStatus: String? = null
    var adminComment: String? = null
    var requestedAmount: String? = null
    var deliveryPersonComment : String? = null
    var requestedTime : String? = null
    var responseActionDate: String? = null
}

/*
 * Mutable holder of one payout row's fields, read by PayoutAdapter.
 */
package com.melrelio.rider.helpers

class PayoutList {

    var id: String?= null
    var refId: String?= null
    var transaction_status: String? = null
    var adminComment: String? = null
    var requestedAmount: String? = null
    var responseActionDate: String? = null
}

/*
 * Generic holder for a response: an error code, a message and two payload fields of type T, all
 * null until set.
 */
package com.melrelio.rider.helpers

import androidx.annotation.Keep

class APIResponse<T> {
    @Keep
    var err_code: String? = null

    @Keep
    var message: String? = null

    @Keep
    var data: T? = null

    @Keep
    var delivery_person_details: T? = null
}

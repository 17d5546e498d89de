/*
 * Single-method callback that receives one optional untyped value, which is null when the caller
 * passes nothing.
 */
package com.melrelio.rider.helpers

interface ICallback {

    fun delegate(`object`: Any? = null)


}

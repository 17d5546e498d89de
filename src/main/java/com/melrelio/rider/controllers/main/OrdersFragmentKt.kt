@file:JvmName("OrdersFragmentKt")

package com.melrelio.rider.controllers.main

/**
 * Visible only in this file. They hold the same strings as the keys in MainFragmentKt.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

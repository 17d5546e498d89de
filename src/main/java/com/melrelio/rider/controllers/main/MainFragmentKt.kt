@file:JvmName("MainFragmentKt")

package com.melrelio.rider.controllers.main

/**
 * Bundle keys shared by newInstance and onCreate. Both sides must use the same keys for the values
 * to round-trip.
 */
internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"

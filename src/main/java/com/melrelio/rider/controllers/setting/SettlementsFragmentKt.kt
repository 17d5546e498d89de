@file:JvmName("SettlementsFragmentKt")

package com.melrelio.rider.controllers.setting

/**
 * These are private to this file, so they do not clash with the same names elsewhere in the
 * package.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

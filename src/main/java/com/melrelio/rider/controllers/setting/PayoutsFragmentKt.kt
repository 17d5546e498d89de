package com.melrelio.rider.controllers.setting

/**
 * Private top-level constants are visible only in this file, so these names do not clash with
 * those in PayoutFormFragment.kt.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

package com.melrelio.rider.controllers.setting

/**
 * File-private keys, so only code in this file uses them.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

package com.melrelio.rider.app

/**
 * Request codes for the location permission prompts. They differ, so each result reaches the
 * branch of onRequestPermissionsResult that asked.
 */
object Config {
    const val LOCATION_PERMISSION_CODE = 101
    const val MY_PERMISSIONS_REQUEST_LOCATION = 102
}

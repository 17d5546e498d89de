/*
 * Holds app configuration: app_version defaults to 1, and the other UI-type numbers and feature
 * flags stay null when unset.
 */
package com.melrelio.rider.models

data class AppConfigModel(
    var app_version: Int = 1,
    var home_ui_version: Int? = null,
    var store_ui_type: Int? = null,
    var enable_selfpick: Boolean? = null,
    var enable_order_later: Boolean? = null,
    var enable_store_filter: Boolean? = null,
    var enable_order_live_tracking: Boolean? = null
)

/*
 * Holds an Int maintenance flag that defaults to 0, plus an optional title, message and image.
 */
package com.melrelio.rider.models

class MaintenanceModel {
    var maintenance_mode_enabled = 0
    var title: String? = null
    var message: String? = null
    var image: String? = null
}

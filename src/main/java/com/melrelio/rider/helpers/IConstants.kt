/*
 * Groups app-wide constants and a few mutable shared values into nested objects: request codes,
 * fragment argument keys, defaults and token-related keys.
 */
package com.melrelio.rider.helpers

import com.melrelio.rider.models.AppConfigModel
import com.google.android.gms.maps.model.LatLng

interface IConstants {

    object REQUESTTYPE {
        const val DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE = 1222
    }

    object FRG{

        const val ORDER_DETAILS="ORDER_DETAILS"
        const val NEW_ORDER="NEW_ORDER"
        const val type = "type"
        const val underMaintenance = "underMaintenance"
        const val FROM_FRAGMENT= "FROM_FRAGMENT"
    }

    object PermissionCode {
        const val app_permission = 1000
        const val GPS =1001
    }

    object DEFAULTS {

        /**
         * Mutable and shared across the whole process; it stays null until some caller assigns it.
         */
        var holdRiderLatLng : LatLng? =null
        const val GOOGLE_MAP_PACKAGE = "com.google.android.apps.maps"
        const val APP_TYPE = "android"
        const val CURRENCY = "₹"

        /**
         * A single AppConfigModel is created when DEFAULTS is first accessed, and every reader
         * shares that same instance.
         */
        val app_config = AppConfigModel()


    }

    object JwtKeys {
        const val Authorization = "Authorization"
        const val token_param = "token"
        val type = "MOBILE"

        val apikey = "YOUR_API_KEY"

        val pwd = "YOUR_PASSWORD"

        /**
         * Evaluates to 60000 as a Long.
         */
        const val JwtTimeInterval = 1000*60L

        /**
         * Mutable and shared across the process; null until something stores a token key here.
         */
        var token_key : String? = null
    }


}

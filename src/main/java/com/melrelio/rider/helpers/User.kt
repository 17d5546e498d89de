/*
 * Holds a user's name, contacts, access token and photo, all nullable.
 */
package com.melrelio.rider.helpers

class User {
    var person_name: String? = null
    var mobile_number: String? = null
    var email: String? = null
    var access_token: String? = null
    var profile_photo: String? = null
}

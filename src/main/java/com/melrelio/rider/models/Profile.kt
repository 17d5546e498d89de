/*
 * Declares Profile as an empty class with no properties.
 */
package com.melrelio.rider.models

class Profile

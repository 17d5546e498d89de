// Stand-in for Google Play services maps' LatLng (Play services is a host program on a phone,
// absent here): a point in degrees, as the app builds and reads it.
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)

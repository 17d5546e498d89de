// Stand-in for Google Play services' ConnectionResult: what a failed GoogleApiClient.connect()
// hands to OnConnectionFailedListener. The stand-in client never fails, so it only carries a code.
package com.google.android.gms.common

class ConnectionResult(val errorCode: Int)

// Stand-in for Google Play services' GoogleApiClient (Play services is a host program on a phone,
// absent here). There is no service to bind to, so connect() reports onConnected on the main
// looper, as the real client does once it is bound.
package com.google.android.gms.common.api

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.ConnectionResult

class Api

class GoogleApiClient private constructor(val context: Context, private val callbacks: List<ConnectionCallbacks>) {

    interface ConnectionCallbacks {
        fun onConnected(bundle: Bundle?)
        fun onConnectionSuspended(i: Int)
    }

    interface OnConnectionFailedListener {
        fun onConnectionFailed(connectionResult: ConnectionResult)
    }

    private var connected = false

    fun connect() {
        connected = true
        Handler(Looper.getMainLooper()).post { if (connected) callbacks.forEach { it.onConnected(null) } }
    }

    fun disconnect() {
        connected = false
    }

    class Builder(private val context: Context) {
        private val callbacks = ArrayList<ConnectionCallbacks>()

        fun addApi(api: Api): Builder = this

        fun addConnectionCallbacks(callback: ConnectionCallbacks): Builder = apply { callbacks.add(callback) }

        fun addOnConnectionFailedListener(listener: OnConnectionFailedListener): Builder = this

        fun build() = GoogleApiClient(context, callbacks)
    }
}

fun interface ResultCallback<R> {
    fun onResult(result: R)
}

/** A result that is already known; the callback gets it on the main looper. */
class PendingResult<R>(private val result: R) {
    fun setResultCallback(callback: ResultCallback<R>) {
        Handler(Looper.getMainLooper()).post { callback.onResult(result) }
    }
}

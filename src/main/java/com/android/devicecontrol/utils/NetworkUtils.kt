package com.android.devicecontrol.utils

import android.content.Context
import android.net.ConnectivityManager
import com.android.devicecontrol.core.extensions.orFalse

val Context.connectivityManager: ConnectivityManager?
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

fun Context.isNetworkAvailableAndConnected(): Boolean {
    // Returns false when the service is unavailable or there is no active network.
    return connectivityManager?.activeNetworkInfo?.isConnected.orFalse()
}

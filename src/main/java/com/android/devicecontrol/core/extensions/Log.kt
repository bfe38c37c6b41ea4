package com.android.devicecontrol.core.extensions

import android.util.Log

/**
 * The receiver is the log tag.
 */
fun String.log(message: String) {
    Log.d(this, message)
}

fun String.error(message: String, throwable: Throwable? = null) {
    Log.e(this, message, throwable)
}

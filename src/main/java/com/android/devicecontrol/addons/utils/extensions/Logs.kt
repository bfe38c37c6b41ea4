/*
 * Wraps android.util.Log as extensions on a tag string. Debug output depends on
 * DebuggingOrLoggingEnable, while error and info output is always written.
 */
package com.android.devicecontrol.addons.utils.extensions

import android.util.Log
import retrofit2.HttpException

/** Enables debug logging */
val DebuggingOrLoggingEnable = false

//region Debug log
@JvmOverloads
inline fun String.logD(message: String, throwable: Throwable? = null) {
    if (DebuggingOrLoggingEnable)
        Log.d(this, message, throwable)
}
//endregion

//region Error log
inline fun String.logE(message: String, throwable: Throwable? = null) {
    var errorBody: String? = null
    // For a Retrofit HttpException, the response error body is read so it appears in the log;
    // otherwise errorBody stays null and prints as "null".
    if (throwable is HttpException) errorBody = throwable.response()?.errorBody()?.string()
    // Writes two entries: the message with the body text, then the message with the stack trace.
    Log.e(this, "$message: \n$errorBody")
    Log.e(this, message, throwable)
}

/**
 * Falls back to "Error" when the throwable has no message.
 */
inline fun String.logE(throwable: Throwable) {
    logE(throwable.message ?: "Error", throwable)
}
//endregion

//region Info log
inline fun String.logI(message: String, throwable: Throwable? = null) {
    Log.i(this, message, throwable)
}
//endregion

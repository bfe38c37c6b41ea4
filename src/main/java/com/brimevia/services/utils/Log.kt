package com.brimevia.services.utils

/**
 * The library's log entry point; it writes to logcat.
 */
object Log {
    @JvmStatic
    fun i(tag: String, message: String) {
        android.util.Log.i(tag, message)
    }
}

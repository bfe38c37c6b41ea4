/*
 * Extends ILogs with a suspending bug-report call that gives each file name and its stream to a
 * callback, then returns a string.
 */
package com.android.devicecontrol.addons.domain.hardware.util

import java.io.InputStream

interface IBugTracker : ILogs {
    suspend fun takeBugreport(
        onEachInputStream: suspend (fileName: String, inputStream: InputStream) -> Unit
    ): String

    companion object {
        internal const val TAG = "IBugTracker"
    }
}

/*
 * Streams logs by passing each InputStream to a suspending callback, one call per stream.
 */
package com.android.devicecontrol.addons.domain.hardware.util

import java.io.InputStream

interface ILogs {
    suspend fun getLogs(onEachInputStream: suspend (InputStream) -> Unit)
}

/*
 * Declares the contract for a server connection: a connected flag, a replaceable callback, connect
 * and lifecycle calls, and sending a RemoteResponse.
 */
package com.android.devicecontrol.server

import com.android.devicecontrol.model.RemoteResponse
import kotlin.annotation.AnnotationRetention

interface IServerConnection {
  /**
   * Status codes: failure is negative, closed is zero and open is one.
   */
  companion object {
    const val STATUS_FAILED = -1
    const val STATUS_CLOSED = 0
    const val STATUS_OPEN = 1
  }

  @Retention(AnnotationRetention.SOURCE)
  annotation class SocketStatusType

  val isConnected: Boolean

  var callback: IServerConnectionCallback?
  fun connect()
  fun disconnect()
  fun onCreate()
  fun onDestroy()
  fun sendResponse(remoteResponse: RemoteResponse?)
}

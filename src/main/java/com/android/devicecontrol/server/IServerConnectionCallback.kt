package com.android.devicecontrol.server

import com.android.devicecontrol.model.RemoteRequestCommand

/** What the socket connection reports to the one who opened it. */
interface IServerConnectionCallback {
  fun onConnected()

  fun onDisconnected()

  /** The connection kept failing through the whole retry window; [message] is the last error. */
  fun onConnectError(message: String)

  /** A command the server sent on `remote_assistance_command_request`. */
  fun onReceivedRemoteCommand(command: RemoteRequestCommand)

  /** A CloseSocket command was run; the socket itself is dropped only when push is enabled. */
  fun onCloseSocket()
}

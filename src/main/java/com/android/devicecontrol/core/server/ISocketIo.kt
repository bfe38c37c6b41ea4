package com.android.devicecontrol.core.server

import android.content.Context

/**
 * The remote-assistance socket: its connection to the server and the responses sent back for
 * each remote action.
 */
interface ISocketIo<Connection, Callback> {

    fun connect()

    fun disconnect()

    /** Drops the connection so that the next [getIServerConnection] builds a new one. */
    fun reset()

    fun openSocket()

    fun closeSocket()

    fun onCreate()

    fun onDestroy()

    fun isConnected(): Boolean

    fun hasServerConnection(): Boolean

    fun getIServerConnection(): Connection

    fun setCallback(callback: Callback)

    suspend fun sendResponse(
        actionId: String,
        code: Int,
        errorMessage: String? = null,
        extra: Any? = null,
        image: String? = null,
        statusPayload: Any? = null,
    )

    fun sendResponseConfirmationDialogOk(remoteActionId: String)

    fun sendResponseConfirmationDialogNegative(context: Context?, remoteActionId: String)

    fun sendResponseConfirmationDialogTimeout(context: Context?, remoteActionId: String)

    fun sendResponseWithImage(remoteActionId: String, consoleOutput: String? = null)
}

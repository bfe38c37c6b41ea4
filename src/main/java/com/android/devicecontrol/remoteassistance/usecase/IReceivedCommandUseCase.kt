package com.android.devicecontrol.remoteassistance.usecase

import android.app.Service
import com.android.devicecontrol.remoteassistance.model.command.Command
import kotlinx.coroutines.CoroutineScope

/** Runs the remote commands a service receives, each through the part of the agent that does it. */
interface IReceivedCommandUseCase {

    /**
     * Binds the use case to [service] and its [scope] until [clear]. [sendDeviceStatus] sends the
     * device status and returns what was sent; [isRemoteAssistance] tells whether the commands
     * come from a remote-assistance session, whose answers go back on the socket.
     */
    fun build(
        service: Service,
        scope: CoroutineScope,
        sendDeviceStatus: suspend () -> Any?,
        isRemoteAssistance: () -> Boolean
    )

    fun clear()

    /**
     * Runs [command]. It ends with [onCommandResponse] (with the command's result) or
     * [onCommandFailed], then [onCommandFinished].
     */
    suspend operator fun invoke(
        command: Command,
        onCommandResponse: (Any?) -> Unit,
        onCommandFinished: () -> Unit,
        onCommandFailed: () -> Unit
    )
}

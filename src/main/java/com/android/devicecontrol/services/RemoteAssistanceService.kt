package com.android.devicecontrol.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.android.devicecontrol.domain.usecase.IStatusUseCase
import com.android.devicecontrol.model.RemotePushCommand
import com.android.devicecontrol.model.RemoteRequestCommand
import com.android.devicecontrol.remoteassistance.model.command.Command
import com.android.devicecontrol.remoteassistance.usecase.IReceivedCommandUseCase
import com.android.devicecontrol.repository.Repository
import com.android.devicecontrol.server.IServerConnectionCallback
import com.android.devicecontrol.server.socketio.ISocketIoImpl
import com.android.devicecontrol.utils.extension.getParcelable
import com.brimevia.services.data.model.box.NetworkSecurityType
import com.brimevia.services.data.model.connection.DeviceConnectionStatus
import com.brimevia.services.utils.DeviceConnectionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The remote-assistance session: holds the socket to the back end open, runs each command that
 * arrives on it (or by push) and answers on the socket. It reports the socket state to the back
 * end and to the connection indicators.
 */
class RemoteAssistanceService : Service(), IServerConnectionCallback, KoinComponent {

    private val receivedCommand: IReceivedCommandUseCase by inject()
    private val statusUseCase: IStatusUseCase by inject()

    /** Cancelled in onDestroy, with the commands still running. */
    private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "onCreate")
        // A status asked for in the session is answered with the status itself.
        receivedCommand.build(this, scope, { statusUseCase.execute(this, true) }, { true })
    }

    /** Builds the connection once; while the bootstrap has no remote key, the next start tries again. */
    private fun openSession() {
        if (!ISocketIoImpl.hasServerConnection()) {
            runCatching { ISocketIoImpl.getIServerConnection() }.onFailure {
                Log.e(TAG, "The socket connection cannot be built", it)
                return
            }
            ISocketIoImpl.onCreate()
        }
        ISocketIoImpl.setCallback(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        openSession()
        intent?.getParcelable<RemotePushCommand>(EXTRA_COMMAND)?.let { push ->
            Log.i(TAG, "onStartCommand: $push")
            // A push names the action only; an OpenSocket one opens the session.
            run(
                Command.factory(
                    actionId = push.remoteActionId.orEmpty(),
                    actionType = push.actionType,
                    apkUrl = null,
                    command = null,
                    hdmiCecEnabled = null,
                    isBulkAction = false,
                    isHidden = null,
                    lockReason = null,
                    notification = null,
                    packageName = null,
                    releaseCycle = null,
                    resolution = null,
                    password = null,
                    security = null,
                    ssid = null,
                    uploadPostPolicy = null,
                    withoutDialog = null
                )
            )
        }
        return START_STICKY
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy")
        receivedCommand.clear()
        scope.cancel()
        ISocketIoImpl.reset()
        super.onDestroy()
    }

    private fun run(command: Command) {
        scope.launch {
            receivedCommand(
                command = command,
                onCommandResponse = { Log.i(TAG, "${command.actionType} ${command.actionId}: done") },
                onCommandFinished = { },
                onCommandFailed = { Log.i(TAG, "${command.actionType} ${command.actionId}: failed") }
            )
        }
    }

    override fun onConnected() {
        Log.i(TAG, "onConnected")
        Repository.getInstance().setSocketStatus(Repository.SOCKET_OPEN)
        DeviceConnectionHelper.setSocketStatus(DeviceConnectionStatus.GREEN)
    }

    override fun onDisconnected() {
        Log.i(TAG, "onDisconnected")
        Repository.getInstance().setSocketStatus(Repository.SOCKET_CLOSED)
        DeviceConnectionHelper.setSocketStatus(DeviceConnectionStatus.YELLOW)
    }

    override fun onConnectError(message: String) {
        Log.e(TAG, "onConnectError: $message")
        DeviceConnectionHelper.setSocketStatus(DeviceConnectionStatus.RED)
    }

    override fun onReceivedRemoteCommand(command: RemoteRequestCommand) {
        run(
            Command.factory(
                actionId = command.remoteActionId.orEmpty(),
                actionType = command.actionType,
                apkUrl = command.apkUrl,
                command = command.command,
                fps = command.fps,
                hdmiCecEnabled = command.hdmiCecEnabled,
                inputText = command.inputText,
                inputTextLength = command.inputTextLength,
                isCloudEnvironment = false,
                isHidden = command.isHidden,
                isScreenshot = command.isScreenshot,
                keyCode = command.keyCode,
                lines = command.lines,
                lockReason = command.lockReason,
                notification = command.notification,
                notificationId = command.notificationId,
                packageName = command.packageName,
                password = command.password,
                playback = command.playback,
                quality = command.quality,
                releaseCycle = command.releaseCycle,
                resetType = command.resetType,
                resolution = command.resolution,
                scale = command.scale,
                security = NetworkSecurityType.from(command.security),
                ssid = command.ssid,
                uploadPostPolicy = command.uploadPostPolicy,
                volumeIndex = command.volumeIndex,
                withoutDialog = command.withoutDialog,
                x = command.x,
                y = command.y
            )
        )
    }

    /** The session ends with the socket, which CloseSocket drops only when push can reopen it. */
    override fun onCloseSocket() {
        if (Repository.getInstance().loadOfflineBootstrap()?.configs?.push?.isEnabled == true) {
            stopSelf()
        }
    }

    companion object {
        private const val TAG = "RemoteAssistance"
        private const val EXTRA_COMMAND = "RemoteAssistanceServiceCommand"

        @JvmStatic
        fun startService(command: RemotePushCommand, context: Context) {
            context.startService(
                Intent(context, RemoteAssistanceService::class.java).putExtra(EXTRA_COMMAND, command)
            )
        }
    }
}

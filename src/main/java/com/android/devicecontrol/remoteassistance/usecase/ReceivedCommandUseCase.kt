package com.android.devicecontrol.remoteassistance.usecase

import android.app.Service
import android.content.Intent
import android.provider.Settings
import com.android.devicecontrol.addons.App
import com.android.devicecontrol.addons.domain.status.usecase.IStatusReportUseCase
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.core.addons.IAndroidSystem
import com.android.devicecontrol.core.addons.IApp
import com.android.devicecontrol.core.addons.IDeviceLock
import com.android.devicecontrol.core.addons.IHardware
import com.android.devicecontrol.core.server.ISocketIo
import com.android.devicecontrol.core.ui.dialog.IAlertDialog
import com.android.devicecontrol.domain.usecase.ISpeedTestUseCase
import com.android.devicecontrol.remoteassistance.data.repository.IReceivedCommandRepository
import com.android.devicecontrol.remoteassistance.model.ResetType
import com.android.devicecontrol.remoteassistance.model.command.Adb
import com.android.devicecontrol.remoteassistance.model.command.AllowRemoteAssistant
import com.android.devicecontrol.remoteassistance.model.command.ChangeHdmiCec
import com.android.devicecontrol.remoteassistance.model.command.ChangeResolution
import com.android.devicecontrol.remoteassistance.model.command.CheckOtaUpdate
import com.android.devicecontrol.remoteassistance.model.command.ClearData
import com.android.devicecontrol.remoteassistance.model.command.ClearText
import com.android.devicecontrol.remoteassistance.model.command.CloseSocket
import com.android.devicecontrol.remoteassistance.model.command.Command
import com.android.devicecontrol.remoteassistance.model.command.DeviceLock
import com.android.devicecontrol.remoteassistance.model.command.DeviceLockReason
import com.android.devicecontrol.remoteassistance.model.command.DeviceStatus
import com.android.devicecontrol.remoteassistance.model.command.DeviceUnlock
import com.android.devicecontrol.remoteassistance.model.command.DisplayOnOff
import com.android.devicecontrol.remoteassistance.model.command.Home
import com.android.devicecontrol.remoteassistance.model.command.InputText
import com.android.devicecontrol.remoteassistance.model.command.InstallApk
import com.android.devicecontrol.remoteassistance.model.command.KeyPress
import com.android.devicecontrol.remoteassistance.model.command.LaunchApp
import com.android.devicecontrol.remoteassistance.model.command.LockUnlock
import com.android.devicecontrol.remoteassistance.model.command.Log
import com.android.devicecontrol.remoteassistance.model.command.NotificationDialog
import com.android.devicecontrol.remoteassistance.model.command.OpenSettings
import com.android.devicecontrol.remoteassistance.model.command.OpenSocket
import com.android.devicecontrol.remoteassistance.model.command.Ping
import com.android.devicecontrol.remoteassistance.model.command.Reboot
import com.android.devicecontrol.remoteassistance.model.command.ReleaseCycle
import com.android.devicecontrol.remoteassistance.model.command.Reset
import com.android.devicecontrol.remoteassistance.model.command.Screencast
import com.android.devicecontrol.remoteassistance.model.command.Screenshot
import com.android.devicecontrol.remoteassistance.model.command.SpeedTest
import com.android.devicecontrol.remoteassistance.model.command.StatusReport
import com.android.devicecontrol.remoteassistance.model.command.TapScreen
import com.android.devicecontrol.remoteassistance.model.command.UninstallApk
import com.android.devicecontrol.remoteassistance.model.command.UpdateApk
import com.android.devicecontrol.remoteassistance.model.command.Volume
import com.android.devicecontrol.remoteassistance.model.command.WifiConfig
import com.android.devicecontrol.remoteassistance.model.command.WifiConnect
import com.android.devicecontrol.remoteassistance.model.screencast.IController
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.models.AppData
import com.brimevia.services.usecase.DecryptAutoNetworkInfoUseCase
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Runs each command through the part of the agent that carries it out. In a remote-assistance
 * session the answer goes back on the socket: 200 with the result, or 400 with the error; commands
 * whose part answers by itself (the confirmation dialog, app installs, the speed test, the
 * screencast frames) are not answered twice. The parts are resolved when a command first needs them.
 */
class ReceivedCommandUseCase : IReceivedCommandUseCase, KoinComponent {

    private val androidSystem: IAndroidSystem<*> by inject()
    private val apps: IApp<App, AppData> by inject()
    private val hardware: IHardware<*> by inject()
    private val deviceLock: IDeviceLock<*> by inject()
    private val alertDialog: IAlertDialog by inject()
    private val socket: ISocketIo<*, *> by inject()
    private val speedTestUseCase: ISpeedTestUseCase by inject()
    private val statusReportUseCase: IStatusReportUseCase by inject()
    private val receivedCommandRepository: IReceivedCommandRepository by inject()
    private val screencastController: IController by inject()
    private val autoNetworkInfo: DecryptAutoNetworkInfoUseCase by inject()

    private var service: Service? = null
    private var sendDeviceStatus: suspend () -> Any? = { null }
    private var isRemoteAssistance: () -> Boolean = { false }

    private sealed class Outcome {
        /** Answered here with 200; [then] runs after the answer (for commands that end the session). */
        class Reply(
            val extra: Any? = null,
            val image: String? = null,
            val statusPayload: Any? = null,
            val then: (suspend () -> Unit)? = null
        ) : Outcome()

        /** The part that ran the command has answered by itself. */
        class Answered(val response: Any? = null) : Outcome()

        class Failed(val message: String) : Outcome()
    }

    override fun build(
        service: Service,
        scope: CoroutineScope,
        sendDeviceStatus: suspend () -> Any?,
        isRemoteAssistance: () -> Boolean
    ) {
        this.service = service
        this.sendDeviceStatus = sendDeviceStatus
        this.isRemoteAssistance = isRemoteAssistance
    }

    override fun clear() {
        screencastController.stop()
        service = null
    }

    override suspend fun invoke(
        command: Command,
        onCommandResponse: (Any?) -> Unit,
        onCommandFinished: () -> Unit,
        onCommandFailed: () -> Unit
    ) {
        TAG.logD("invoke: $command")
        val outcome = try {
            execute(command)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            TAG.logD("invoke: ${command.actionType} failed", exception)
            Outcome.Failed(exception.message ?: exception.toString())
        }
        when (outcome) {
            is Outcome.Reply -> {
                if (isRemoteAssistance()) {
                    socket.sendResponse(
                        actionId = command.actionId,
                        code = 200,
                        extra = outcome.extra,
                        image = outcome.image,
                        statusPayload = outcome.statusPayload
                    )
                }
                onCommandResponse(outcome.extra ?: outcome.statusPayload)
                outcome.then?.invoke()
            }

            is Outcome.Answered -> onCommandResponse(outcome.response)

            is Outcome.Failed -> {
                if (isRemoteAssistance()) {
                    socket.sendResponse(actionId = command.actionId, code = 400, errorMessage = outcome.message)
                }
                onCommandFailed()
            }
        }
        onCommandFinished()
    }

    private suspend fun execute(command: Command): Outcome = when (command) {
        is Adb -> androidSystem.executeCommand(command.command).let { (isDone, output) ->
            if (isDone) reply(command, output) else Outcome.Failed(output)
        }

        is AllowRemoteAssistant -> {
            alertDialog.showRemoteAssistantConfirmationDialog(requireService(), command.actionId)
            Outcome.Answered()
        }

        is ChangeHdmiCec -> {
            // The CEC features follow the switch.
            hardware.controlHdmiCec(
                command.hdmiCecEnabled,
                command.hdmiCecEnabled,
                command.hdmiCecEnabled,
                command.hdmiCecEnabled
            )
            Outcome.Reply()
        }

        is ChangeResolution -> {
            hardware.setResolution(command.resolution)
            Outcome.Reply()
        }

        is CheckOtaUpdate -> {
            androidSystem.triggerUpdate()
            reply(command)
        }

        is ClearData -> done(androidSystem.deleteAppData(command.packageName), command) {
            "Cannot clear the data of ${command.packageName}"
        }

        is ClearText -> {
            androidSystem.clearInputText(command.deleteTextCount)
            reply(command)
        }

        // Answered before the socket closes.
        is CloseSocket -> Outcome.Reply(then = { socket.closeSocket() })

        is DeviceLock -> {
            deviceLock.lockUnlockDeviceSync(command.lockReason, true, true)
            Outcome.Reply()
        }

        is DeviceUnlock -> {
            deviceLock.lockUnlockDeviceSync(command.lockReason, false, true)
            Outcome.Reply()
        }

        is DeviceStatus -> Outcome.Reply(statusPayload = sendDeviceStatus())

        is DisplayOnOff -> done(androidSystem.displayOnOff(), command) { "Cannot switch the display" }

        is Home -> done(androidSystem.keyPress(command.keyCode, false, false), command) { "Cannot go home" }

        is InputText -> done(androidSystem.inputText(command.inputText), command) { "Cannot input the text" }

        is InstallApk -> {
            apps.app.install(command.apkUrl, "", 0, answeredActionId(command))
            Outcome.Answered()
        }

        is UpdateApk -> {
            apps.app.install(command.apkUrl, command.packageName, 0, answeredActionId(command))
            Outcome.Answered()
        }

        is UninstallApk -> {
            apps.app.uninstall(command.packageName, command.actionId)
            Outcome.Answered()
        }

        is KeyPress -> done(
            androidSystem.keyPress(command.keyCode, command.isCloudEnvironment, false),
            command
        ) { "Cannot press the key ${command.keyCode}" }

        is LaunchApp -> {
            androidSystem.launchApplication(command.packageName)
            reply(command)
        }

        // Locks an unlocked device and unlocks a locked one.
        is LockUnlock -> {
            deviceLock.lockUnlockDeviceSync(DeviceLockReason.DEFAULT.value, !deviceLock.isLocked, true)
            reply(command)
        }

        is Log -> Outcome.Reply(extra = androidSystem.getLogs(command.lines))

        is NotificationDialog -> {
            alertDialog.showNotification(requireService(), command.notification)
            reply(command)
        }

        // Android's Settings screen, opened as LaunchApp opens an app.
        is OpenSettings -> {
            requireService().startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            reply(command)
        }

        is OpenSocket -> {
            socket.openSocket()
            Outcome.Reply()
        }

        is Ping -> Outcome.Reply()

        // Answered before the device goes down.
        is Reboot -> Outcome.Reply(then = { androidSystem.reboot() })

        is ReleaseCycle -> when (val result = receivedCommandRepository.setReleaseCycle(command.releaseCycle)) {
            is RequestResult.Success -> Outcome.Reply(extra = result.data.data)
            is RequestResult.Error -> Outcome.Failed(result.error.message ?: result.error.toString())
        }

        is Reset -> when (command.resetType) {
            ResetType.FullReset -> Outcome.Reply(then = { androidSystem.doFactoryReset() })
            ResetType.SoftReset -> unsupported(command)
        }

        is Screencast -> {
            screencastController.start(command)
            Outcome.Answered()
        }

        is Screenshot -> Outcome.Reply(image = androidSystem.getScreenshot())

        // The speed test reports its progress and result on the socket itself.
        is SpeedTest -> Outcome.Answered(speedTestUseCase.execute(answeredActionId(command)))

        is StatusReport -> done(
            statusReportUseCase(command, TimeZone.getDefault(), Calendar.getInstance()),
            command
        ) { "The status report was not uploaded" }

        is TapScreen -> done(androidSystem.tapScreen(command.x, command.y), command) {
            "Cannot tap at ${command.x}, ${command.y}"
        }

        is Volume -> done(androidSystem.setVolume(command.volumeIndex), command) {
            "Cannot set the volume to ${command.volumeIndex}"
        }

        // The auto network is also kept for the offline fallback and the device settings.
        is WifiConfig -> {
            if (command.autoNetworkConfiguration) autoNetworkInfo.save(command.autoNetworkInfo)
            done(androidSystem.addNewWifiConfiguration(command.autoNetworkInfo), command) {
                "Cannot add the network ${command.autoNetworkInfo.ssid}"
            }
        }

        is WifiConnect -> done(androidSystem.connectToWifiNetwork(command.ssid), command) {
            "Cannot connect to ${command.ssid}"
        }

        is Command.Undefined -> unsupported(command)
    }

    /** A 200 answer, with a screenshot when the command asks for one. */
    private suspend fun reply(command: Command, extra: Any? = null): Outcome =
        Outcome.Reply(extra = extra, image = if (command.isScreenshot) androidSystem.getScreenshot() else null)

    private suspend fun done(isDone: Boolean, command: Command, error: () -> String): Outcome =
        if (isDone) reply(command) else Outcome.Failed(error())

    private fun unsupported(command: Command): Outcome =
        Outcome.Failed("Undefined remote action: ${command.actionType}")

    /** The action a part answers on the socket by itself; none outside remote assistance. */
    private fun answeredActionId(command: Command): String? = command.actionId.takeIf { isRemoteAssistance() }

    private fun requireService(): Service = checkNotNull(service) { "build was not called" }

    companion object {
        private const val TAG = "ReceivedCommandUseCase"
    }
}

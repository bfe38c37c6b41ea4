package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable
import android.view.KeyEvent
import com.android.devicecontrol.core.extensions.orFalse
import com.android.devicecontrol.core.extensions.orTrue
import com.android.devicecontrol.remoteassistance.model.ResetType
import com.brimevia.services.data.model.box.NetworkSecurityType
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.model.AutoNetworkInfo

/**
 * Root of every remote command. A command read from a parcel keeps its concrete subtype. actionId
 * ties a command to the request that carried it, and isScreenshot is false unless a subtype
 * overrides it.
 */
sealed class Command : Parcelable {

    open val isScreenshot = false
    abstract val actionId: String
    abstract val actionType: CommandActionType

    companion object {
        @JvmStatic
        fun factory(
            actionId: String,
            actionType: Int?,
            apkUrl: String?,
            command: String?,
            fps: Int?,
            hdmiCecEnabled: Boolean? = null,
            inputText: String?,
            inputTextLength: Int?,
            isBulkAction: Boolean = false,
            isCloudEnvironment: Boolean,
            isHidden: Boolean?,
            isScreenshot: Boolean,
            keyCode: Int?,
            lines: Int?,
            lockReason: Int? = null,
            notification: Notification?,
            notificationId: String?,
            packageName: String?,
            password: String?,
            playback: Int?,
            quality: Int?,
            releaseCycle: Int? = null,
            resetType: Int?,
            resolution: String? = null,
            scale: Float?,
            security: NetworkSecurityType?,
            ssid: String?,
            uploadPostPolicy: StatusReport.UploadPostPolicy?,
            volumeIndex: Int?,
            withoutDialog: Boolean?,
            x: Int?,
            y: Int?
        ): Command {
            // A null or unmatched actionType gives Undefined. A known type whose required field is
            // null or empty also gives Undefined, so callers never get a half-filled command.
            return when (actionType) {
                // Adb and AdbShell build the same class and differ only in the actionType they
                // carry.
                CommandActionType.Adb.value -> if (command.isNullOrEmpty()) Undefined(actionId) else Adb(
                    actionId,
                    CommandActionType.Adb,
                    command,
                    isScreenshot
                )

                CommandActionType.AdbShell.value -> if (command.isNullOrEmpty()) Undefined(actionId) else Adb(
                    actionId,
                    CommandActionType.AdbShell,
                    command,
                    isScreenshot
                )

                CommandActionType.AllowRemoteAssistant.value -> AllowRemoteAssistant(
                    actionId,
                    isScreenshot
                )

                CommandActionType.ChangeHdmiCec.value -> ChangeHdmiCec(
                    actionId,
                    hdmiCecEnabled = hdmiCecEnabled.orTrue()
                )

                // A missing resolution becomes an empty string rather than Undefined.
                CommandActionType.ChangeResolution.value -> ChangeResolution(actionId, resolution = resolution ?: "")

                CommandActionType.CheckOtaUpdate.value -> CheckOtaUpdate(actionId, isScreenshot)
                CommandActionType.ClearData.value -> if (packageName.isNullOrEmpty()) Undefined(actionId) else ClearData(
                    actionId,
                    packageName
                )

                // With no length given, 30 characters are deleted.
                CommandActionType.ClearText.value -> ClearText(
                    actionId,
                    deleteTextCount = inputTextLength ?: 30,
                    isScreenshot = isScreenshot
                )

                CommandActionType.CloseSocket.value -> CloseSocket(actionId)
                CommandActionType.DeviceLock.value -> DeviceLock(
                    actionId,
                    lockReason = lockReason ?: DeviceLockReason.DEFAULT.value
                )

                CommandActionType.DeviceStatus.value -> DeviceStatus(actionId)

                CommandActionType.DeviceUnlock.value -> DeviceUnlock(
                    actionId,
                    lockReason = lockReason ?: DeviceLockReason.DEFAULT.value
                )

                CommandActionType.DisplayOnOff.value -> DisplayOnOff(actionId)
                // Home always gets KEYCODE_HOME as its key code, whatever the request held.
                CommandActionType.Home.value -> Home(actionId, isScreenshot, KeyEvent.KEYCODE_HOME)

                CommandActionType.InputText.value -> if (inputText.isNullOrEmpty()) Undefined(actionId) else {
                    InputText(
                        actionId,
                        inputText,
                        isScreenshot
                    )
                }

                CommandActionType.InstallApk.value -> if (apkUrl.isNullOrEmpty()) Undefined(actionId) else {
                    InstallApk(
                        actionId,
                        apkUrl
                    )
                }

                // keyCode falls back to KEYCODE_HOME when absent.
                CommandActionType.KeyPress.value -> KeyPress(
                    actionId,
                    isCloudEnvironment = isCloudEnvironment,
                    isScreenshot = isScreenshot,
                    keyCode = keyCode ?: KeyEvent.KEYCODE_HOME
                )

                CommandActionType.LaunchApp.value -> if (packageName.isNullOrEmpty()) Undefined(actionId) else {
                    LaunchApp(
                        actionId,
                        isScreenshot,
                        packageName
                    )
                }

                CommandActionType.LockUnlock.value -> LockUnlock(
                    actionId,
                    isScreenshot
                )

                // Only a null lines count gives Undefined; zero or a negative value is passed on
                // as given.
                CommandActionType.Log.value -> lines?.let { Log(actionId, lines) } ?: Undefined(actionId)
                CommandActionType.Notification.value -> notification?.let {
                    NotificationDialog(
                        actionId,
                        isScreenshot,
                        notification
                    )
                } ?: Undefined(
                    actionId
                )

                CommandActionType.OpenSettings.value -> OpenSettings(
                    actionId,
                    isScreenshot
                )

                CommandActionType.OpenSocket.value -> OpenSocket(actionId)
                CommandActionType.Ping.value -> Ping(actionId)
                CommandActionType.Reboot.value -> Reboot(actionId)

                CommandActionType.ReleaseCycle.value -> ReleaseCycle(
                    actionId,
                    releaseCycle = releaseCycle ?: -1
                )

                // A bulk action is always a full reset, whatever resetType says. Otherwise only an
                // exact FullReset type gives a full reset. Null or any other value gives a soft
                // reset.
                CommandActionType.Reset.value -> {
                    Reset(
                        actionId,
                        if (isBulkAction) {
                            ResetType.FullReset
                        } else {
                            when (resetType) {
                                ResetType.FullReset.type -> ResetType.FullReset
                                else -> ResetType.SoftReset
                            }
                        }
                    )
                }

                // The stream settings stay nullable here, so defaults are left to Screencast.
                CommandActionType.Screencast.value -> Screencast(
                    actionId,
                    fps,
                    quality,
                    playback,
                    scale
                )

                CommandActionType.Screenshot.value -> Screenshot(actionId)
                CommandActionType.SpeedTest.value -> SpeedTest(actionId)
                // Without an upload policy there is nothing to report, so the result is Undefined.
                // A null withoutDialog means the dialog is shown.
                CommandActionType.StatusReport.value -> uploadPostPolicy?.let {
                    StatusReport(
                        actionId,
                        it,
                        withoutDialog ?: false
                    )
                } ?: Undefined(actionId)

                // Missing coordinates become 0, so the tap lands at (0, 0).
                CommandActionType.TapScreen.value -> TapScreen(
                    actionId,
                    isScreenshot,
                    x ?: 0,
                    y ?: 0
                )

                CommandActionType.UninstallApk.value -> if (packageName.isNullOrEmpty()) Undefined(actionId) else {
                    UninstallApk(
                        actionId,
                        packageName
                    )
                }

                // Unlike ClearData, LaunchApp and UninstallApk, empty fields never give Undefined
                // here. Both fields may reach UpdateApk as empty strings.
                CommandActionType.UpdateApk.value -> UpdateApk(
                    actionId,
                    packageName = packageName.orEmpty(),
                    apkUrl = apkUrl.orEmpty()
                )
                // A missing index becomes 0.
                CommandActionType.Volume.value -> Volume(
                    actionId,
                    isScreenshot,
                    volumeIndex ?: 0
                )

                // Both types build a WifiConfig and need an ssid. autoNetworkConfiguration is true
                // only for AutoNetworkConfig. A null isHidden means visible, and a null password
                // becomes empty.
                CommandActionType.AutoNetworkConfig.value,
                CommandActionType.WifiConfig.value -> if (ssid.isNullOrEmpty()) Undefined(actionId) else {
                    WifiConfig(
                        actionId,
                        autoNetworkConfiguration = actionType == CommandActionType.AutoNetworkConfig.value,
                        autoNetworkInfo = AutoNetworkInfo(
                            hiddenNetwork = isHidden.orFalse(),
                            password = password.orEmpty(),
                            securityType = NetworkSecurityType.getOrNone(security),
                            ssid = ssid
                        )
                    )
                }

                CommandActionType.WifiConnect.value -> if (ssid.isNullOrEmpty()) Undefined(actionId) else {
                    WifiConnect(actionId, ssid)
                }

                else -> Undefined(actionId)
            }
        }

        /**
         * This overload supplies null for every field it lacks, so Log and InputText always give
         * Undefined. isScreenshot is false, and a non-bulk Reset is always soft. KeyPress,
         * ClearText, TapScreen and Volume get their fallback values.
         */
        fun factory(
            actionId: String,
            actionType: Int?,
            apkUrl: String?,
            command: String?,
            hdmiCecEnabled: Boolean?,
            isBulkAction: Boolean,
            isHidden: Boolean?,
            lockReason: Int?,
            notification: Notification?,
            packageName: String?,
            releaseCycle: Int?,
            resolution: String?,
            password: String?,
            security: NetworkSecurityType?,
            ssid: String?,
            uploadPostPolicy: StatusReport.UploadPostPolicy?,
            withoutDialog: Boolean?
        ): Command {
            return factory(
                actionId = actionId,
                actionType = actionType,
                apkUrl = apkUrl,
                command = command,
                fps = null,
                hdmiCecEnabled = hdmiCecEnabled,
                inputText = null,
                inputTextLength = null,
                isBulkAction = isBulkAction,
                isCloudEnvironment = false,
                isHidden = isHidden,
                isScreenshot = false,
                keyCode = null,
                lines = null,
                lockReason = lockReason,
                notification = notification,
                notificationId = null,
                packageName = packageName,
                password = password,
                playback = null,
                quality = null,
                releaseCycle = releaseCycle,
                resetType = null,
                resolution = resolution,
                scale = null,
                security = security,
                ssid = ssid,
                uploadPostPolicy = uploadPostPolicy,
                volumeIndex = null,
                withoutDialog = withoutDialog,
                x = null,
                y = null
            )
        }
    }

    /**
     * Result for any unknown or incomplete request, so one bad request still yields a Command with
     * its actionId.
     */
    data class Undefined(
        override val actionId: String,
        override val actionType: CommandActionType = CommandActionType.Undefined,
        override val isScreenshot: Boolean = false
    ) : Command() {

        /**
         * Reads in the order writeToParcel writes: actionId, the actionType name, then
         * isScreenshot as an int. readString()!! throws on a null string. valueOf throws if the
         * name matches no CommandActionType entry.
         */
        companion object CREATOR : Parcelable.Creator<Undefined> {
            override fun createFromParcel(parcel: Parcel): Undefined {
                return Undefined(
                    actionId = parcel.readString()!!,
                    actionType = CommandActionType.valueOf(parcel.readString()!!),
                    isScreenshot = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Undefined?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Changing this order or these types breaks createFromParcel. The enum is stored by name,
         * so renaming an entry breaks parcels written before the rename.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
            writeString(actionId)
            writeString(actionType.name)
            writeInt(if (isScreenshot) 1 else 0)
        }
    }
}

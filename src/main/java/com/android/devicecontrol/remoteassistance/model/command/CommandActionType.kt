package com.android.devicecontrol.remoteassistance.model.command

import com.android.devicecontrol.model.RemoteRequestCommand
import com.google.gson.annotations.SerializedName

/**
 * The remote action types, by the number the back end sends as remote_action_type (a number on
 * the socket, a string in a push: Gson reads both through the serialized names).
 */
enum class CommandActionType(val value: Int) {
    @SerializedName("1") Ping(1),
    @SerializedName("2") Screenshot(2),
    @SerializedName("3") KeyPress(3),
    @SerializedName("4") InputText(4),
    @SerializedName("5") ClearText(5),
    @SerializedName("6") TapScreen(6),
    @SerializedName("7") Home(7),
    @SerializedName("8") LaunchApp(8),
    @SerializedName("9") Volume(9),
    @SerializedName("10") Log(10),
    @SerializedName("11") Adb(11),
    @SerializedName("12") AdbShell(12),
    @SerializedName("13") InstallApk(13),
    @SerializedName("14") UninstallApk(14),
    @SerializedName("15") UpdateApk(15),
    @SerializedName("16") ClearData(16),
    @SerializedName("17") Reboot(17),
    @SerializedName("18") Reset(18),
    @SerializedName("19") DeviceStatus(19),
    @SerializedName("20") SpeedTest(20),
    @SerializedName("21") Screencast(21),
    @SerializedName("22") OpenSocket(22),
    @SerializedName("23") CloseSocket(23),
    @SerializedName("24") AllowRemoteAssistant(24),
    @SerializedName("25") Notification(25),
    @SerializedName("26") OpenSettings(26),
    @SerializedName("27") LockUnlock(27),
    @SerializedName("28") DeviceLock(28),
    @SerializedName("29") DeviceUnlock(29),
    @SerializedName("30") DisplayOnOff(30),
    @SerializedName("31") CheckOtaUpdate(31),
    @SerializedName("32") StatusReport(32),
    @SerializedName("33") WifiConfig(33),
    @SerializedName("34") AutoNetworkConfig(34),
    @SerializedName("35") WifiConnect(35),
    @SerializedName("36") ReleaseCycle(36),
    @SerializedName("37") ChangeHdmiCec(37),
    @SerializedName("38") ChangeResolution(38),
    @SerializedName("-1") Undefined(RemoteRequestCommand.ACTION_TYPE_UNDEFINED);

    companion object {
        fun from(value: Int?): CommandActionType? = entries.firstOrNull { it.value == value }

        fun getOrUndefined(actionType: CommandActionType?): CommandActionType = actionType ?: Undefined
    }
}

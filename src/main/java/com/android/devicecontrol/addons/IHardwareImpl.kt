package com.android.devicecontrol.addons

import android.content.Context
import android.provider.Settings
import com.android.devicecontrol.addons.domain.hardware.util.IOutputModeManager
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.core.addons.IHardware
import com.android.devicecontrol.hardware.OutputModeManager

/**
 * The box's HDMI output: its resolution, through the output mode manager of the chip, and its
 * HDMI-CEC settings, which the platform keeps in Settings.Global (a system app may write them).
 */
class IHardwareImpl(private val context: Context) : IHardware<IOutputModeManager> {

    override val hardware: IOutputModeManager by lazy { OutputModeManager(context) }

    override fun setResolution(resolution: String) {
        hardware.setResolution(resolution)
    }

    /**
     * Switches HDMI-CEC [on] or off, with its features: the TV turns on when the box plays
     * ([oneKeyPlay]), the box goes to standby with the TV ([oneKeyPowerOff]) and follows the TV's
     * language ([autoLanguage]).
     */
    override suspend fun controlHdmiCec(
        on: Boolean,
        oneKeyPlay: Boolean,
        oneKeyPowerOff: Boolean,
        autoLanguage: Boolean,
    ) {
        TAG.logI("HDMI-CEC on: $on, one touch play: $oneKeyPlay, auto off: $oneKeyPowerOff, auto language: $autoLanguage")
        putSetting(HDMI_CONTROL_ENABLED, on)
        putSetting(HDMI_CONTROL_ONE_TOUCH_PLAY_ENABLED, oneKeyPlay)
        putSetting(HDMI_CONTROL_AUTO_DEVICE_OFF_ENABLED, oneKeyPowerOff)
        putSetting(HDMI_CONTROL_AUTO_CHANGE_LANGUAGE_ENABLED, autoLanguage)
    }

    override suspend fun isHdmiCecOn(): Boolean =
        Settings.Global.getInt(context.contentResolver, HDMI_CONTROL_ENABLED, 0) == 1

    private fun putSetting(name: String, enabled: Boolean) {
        Settings.Global.putInt(context.contentResolver, name, if (enabled) 1 else 0)
    }

    private companion object {
        const val TAG = "IHardware"
        const val HDMI_CONTROL_ENABLED = "hdmi_control_enabled"
        const val HDMI_CONTROL_ONE_TOUCH_PLAY_ENABLED = "hdmi_control_one_touch_play_enabled"
        const val HDMI_CONTROL_AUTO_DEVICE_OFF_ENABLED = "hdmi_control_auto_device_off_enabled"
        const val HDMI_CONTROL_AUTO_CHANGE_LANGUAGE_ENABLED = "hdmi_control_auto_change_language_enabled"
    }
}

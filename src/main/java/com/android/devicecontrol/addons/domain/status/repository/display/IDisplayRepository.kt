/*
 * Declares suspend operations for reading display identity, resolutions and HDMI state, and for
 * changing the resolution and HDMI-CEC setting; CEC reads and writes take a ContentResolver, while
 * the CEC support check takes a Context.
 */
package com.android.devicecontrol.addons.domain.status.repository.display

import android.content.ContentResolver
import android.content.Context

import com.android.devicecontrol.addons.domain.status.model.display.DisplayResolutionMode

interface IDisplayRepository {
    suspend fun getName(): String?
    suspend fun getEdid(): String?
    suspend fun getHdmiCecSupport(context: Context): Boolean
    suspend fun getHdmiCec(contentResolver: ContentResolver): Boolean
    suspend fun setHdmiCec(contentResolver: ContentResolver, hdmiCec: Boolean)
    suspend fun getSupportedResolutions(): List<String>?
    suspend fun getPreferredResolution(): String?
    suspend fun getResolution(): String?
    suspend fun getResolutionMode(): DisplayResolutionMode
    suspend fun setResolution(newResolution: String): String?
    suspend fun getHdmiStatus(): Boolean

    /**
     * ON and OFF are the integers 1 and 0, the four string constants are HDMI control setting key
     * names, and TAG labels this interface.
     */
    companion object {
        const val ON: Int = 1
        const val OFF: Int = 0
        const val TAG = "IDisplayRepository"
        const val ONE_TOUCH_PLAY = "hdmi_control_one_touch_play_enabled"
        const val AUTO_DEVICE_OFF = "hdmi_control_auto_device_off_enabled"
        const val AUTO_CHANGE_LANGUAGE = "hdmi_control_auto_change_language_enabled"
        const val CONTROL = "hdmi_control_enabled"
    }
}

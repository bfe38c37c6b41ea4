/*
 * Gives default suspending readers for the amhdmitx EDID and HDMI name that forward to shared
 * utility functions, so implementers get working defaults but may override either one.
 */
package com.android.devicecontrol.addons.domain.hardware.util

import com.android.devicecontrol.addons.utils.sysClassAmhdmitxAmhdmitx0Edid
import com.android.devicecontrol.addons.utils.sysClassAmhdmitxAmhdmitx0HdmiName

interface ISysClassReader {
    suspend fun amhdmitxEdid(): String? = sysClassAmhdmitxAmhdmitx0Edid()

    /**
     * Trims surrounding whitespace from the name, and a null result passes through as null.
     */
    suspend fun amhdmitxHdmiName(): String? = sysClassAmhdmitxAmhdmitx0HdmiName()?.trim()
}

/*
 * Exposes one synchronous yes-or-no query on whether HDMI is plugged.
 */
package com.android.devicecontrol.addons.domain.hardware.util

interface IHdmiPlugged {
    fun isPlugged(): Boolean
}

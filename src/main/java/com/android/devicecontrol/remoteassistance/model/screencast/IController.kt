package com.android.devicecontrol.remoteassistance.model.screencast

import com.android.devicecontrol.remoteassistance.model.command.Screencast

/** The screen capture of remote assistance: the latest frame, as a Base64 JPEG. */
interface IController {
    val lastImage: String?

    /** Captures frames as [screencast] asks, sending each one to its action, until [stop]. */
    fun start(screencast: Screencast)

    fun stop()
}

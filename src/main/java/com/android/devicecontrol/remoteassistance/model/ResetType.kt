package com.android.devicecontrol.remoteassistance.model

import com.android.devicecontrol.model.RemoteRequestCommand

/** The reset a Reset command asks for; [type] is the request's reset_type value. */
enum class ResetType(val type: Int) {
    SoftReset(RemoteRequestCommand.SOFT_RESET),
    FullReset(RemoteRequestCommand.FULL_RESET)
}

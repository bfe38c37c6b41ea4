package com.android.devicecontrol.core.errors.model

import com.android.devicecontrol.core.errors.model.ErrorFailure.ErrorFailureCode

/**
 * [message] is the text shown to the remote side; [hiddenMessage] only goes to the logs.
 */
class ErrorSpeedTestFailure(
    errorCode: ErrorFailureCode,
    message: String,
    hiddenMessage: String,
    tag: String
) : ErrorFailure(errorCode, message, tag, "hiddenMessage" to hiddenMessage)

package com.android.devicecontrol.core.errors.model

import com.android.devicecontrol.core.errors.model.ErrorFailure.ErrorFailureCode

class ErrorPushFailure(
    errorCode: ErrorFailureCode,
    message: String,
    filterTag: String,
    tag: String
) : ErrorFailure(errorCode, message, tag, "filterTag" to filterTag)

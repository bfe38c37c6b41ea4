/*
 * Single-method contract through which callers hand an Error to a logger implementation.
 */
package com.android.devicecontrol.addons.utils.errors

import com.android.devicecontrol.addons.utils.errors.model.Error

interface ILoggerError {
    fun logError(error: Error)

    companion object {
        const val TAG : String = "ILoggerError"
    }
}

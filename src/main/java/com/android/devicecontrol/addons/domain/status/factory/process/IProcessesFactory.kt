/*
 * Declares a suspending factory that builds the Processes model, with an internal TAG constant.
 */
package com.android.devicecontrol.addons.domain.status.factory.process

import com.android.devicecontrol.addons.domain.status.model.process.Processes

interface IProcessesFactory {
    suspend fun create(): Processes

    companion object {
        internal const val TAG = "IProcessesFactory"
    }
}

/*
 * Declares a suspending factory for the Ethernet model, with an internal TAG string constant.
 */
package com.android.devicecontrol.addons.domain.status.factory.network.ethernet

import com.android.devicecontrol.addons.domain.status.model.network.ethernet.Ethernet

interface IEthernetFactory {
    suspend fun create(): Ethernet

    companion object {
        internal const val TAG = "IEthernetFactory"
    }
}

/*
 * Declares one suspending call that builds the Network model.
 */
package com.android.devicecontrol.addons.domain.status.factory.network

import com.android.devicecontrol.addons.domain.status.model.network.Network

interface INetworkFactory {
    suspend fun create(): Network
}

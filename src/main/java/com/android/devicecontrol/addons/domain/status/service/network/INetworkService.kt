/*
 * Contract that turns a Network model into a JSON object and builds the current network status as
 * JSON.
 */
package com.android.devicecontrol.addons.domain.status.service.network

import com.android.devicecontrol.addons.domain.status.model.network.Network
import kotlinx.serialization.json.JsonObject

interface INetworkService {
    suspend fun toJson(network: Network): JsonObject
    suspend fun getJson(): JsonObject
}

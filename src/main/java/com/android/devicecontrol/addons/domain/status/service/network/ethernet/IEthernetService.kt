/*
 * Contract for ethernet status JSON; getJson may return null, and toJson accepts a null Ethernet
 * model.
 */
package com.android.devicecontrol.addons.domain.status.service.network.ethernet

import com.android.devicecontrol.addons.domain.status.model.network.ethernet.Ethernet
import kotlinx.serialization.json.JsonObject

interface IEthernetService {
    suspend fun getJson(): JsonObject?
    suspend fun toJson(ethernet: Ethernet?): JsonObject
}

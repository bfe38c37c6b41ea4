/*
 * Contract for wireless status JSON; toJson accepts a null Wireless model, while getJson's type
 * never allows a null result.
 */
package com.android.devicecontrol.addons.domain.status.service.network.wireless

import com.android.devicecontrol.addons.domain.status.model.network.wireless.Wireless
import kotlinx.serialization.json.JsonObject

interface IWirelessService {
    suspend fun toJson(wireless: Wireless?): JsonObject
    suspend fun getJson(): JsonObject
}

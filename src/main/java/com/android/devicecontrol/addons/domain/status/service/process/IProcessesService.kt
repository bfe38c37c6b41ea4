/*
 * Contract for processes status JSON: getJson suspends to build it, while toJson converts a given
 * Processes model without suspending.
 */
package com.android.devicecontrol.addons.domain.status.service.process

import com.android.devicecontrol.addons.domain.status.model.process.Processes
import kotlinx.serialization.json.JsonObject

interface IProcessesService {
    suspend fun getJson(): JsonObject
    fun toJson(processes: Processes): JsonObject
}

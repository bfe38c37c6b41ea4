/*
 * Contract that converts process models to JSON: one process becomes an object and a list becomes
 * an array.
 */
package com.android.devicecontrol.addons.domain.status.service.process

import com.android.devicecontrol.addons.domain.status.model.process.Process
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

interface IProcessService {
    fun toJson(processes: List<Process>): JsonArray
    fun toJson(process: Process): JsonObject
}

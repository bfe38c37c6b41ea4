package com.android.devicecontrol.addons.infra.status.service.process

import com.android.devicecontrol.addons.domain.status.factory.process.IProcessesFactory
import com.android.devicecontrol.addons.domain.status.model.process.Processes
import com.android.devicecontrol.addons.domain.status.service.process.IProcessService
import com.android.devicecontrol.addons.domain.status.service.process.IProcessesService
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class ProcessesService(
    private val factory: IProcessesFactory,
    private val processService: IProcessService
) : IProcessesService {

    override suspend fun getJson(): JsonObject {
        return toJson(processes = factory.create())
    }

    /**
     * number is copied as given, not recounted from the list. Both keys follow the Processes
     * property names, and the list keeps the order it arrived in.
     */
    override fun toJson(processes: Processes): JsonObject {
        return buildJsonObject {
            put(Processes::number.name, processes.number)
            put(Processes::processes.name, processService.toJson(processes = processes.processes))
        }
    }
}

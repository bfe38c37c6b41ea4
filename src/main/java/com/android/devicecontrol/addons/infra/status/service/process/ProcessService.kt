package com.android.devicecontrol.addons.infra.status.service.process

import com.android.devicecontrol.addons.domain.status.model.process.Process
import com.android.devicecontrol.addons.domain.status.service.process.IProcessService
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class ProcessService : IProcessService {

    /**
     * Only cpu_time is a fixed key; the others follow the Process property names, so renaming a
     * property changes the JSON. A null state is written as JSON null.
     */
    override fun toJson(process: Process): JsonObject {
        return buildJsonObject {
            put("cpu_time", process.cpuTime)
            put(Process::name.name, process.name)
            put(Process::pid.name, process.pid)
            put(Process::priority.name, process.priority)
            put(Process::state.name, process.state?.name)
        }
    }

    override fun toJson(processes: List<Process>): JsonArray {
        return buildJsonArray {
            processes.forEach { process ->
                add(toJson(process))
            }
        }
    }
}

package com.android.devicecontrol.addons.infra.status.factory.process

import android.content.Context
import com.android.devicecontrol.addons.domain.status.factory.process.IProcessesFactory
import com.android.devicecontrol.addons.domain.status.model.process.Process
import com.android.devicecontrol.addons.domain.status.model.process.Processes
import com.android.devicecontrol.addons.utils.extensions.activityManager
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.addons.utils.extensions.processes

/**
 * The running processes the activity manager lists, with state, CPU time and priority from their
 * /proc stat when it can be read.
 */
class ProcessesFactory(private val context: Context) : IProcessesFactory {

    override suspend fun create(): Processes =
        Processes(
            context.activityManager.processes().mapNotNull { process ->
                // A process whose fields fail validation is left out and logged.
                runCatching {
                    Process(
                        cpuTime = process.stat?.cpuTime,
                        name = process.processName,
                        pid = process.pid,
                        priority = process.stat?.priority,
                        state = process.stat?.state?.let { Process.State.from(it) },
                    )
                }.onFailure { IProcessesFactory.TAG.logE("Process ${process.pid} skipped", it) }.getOrNull()
            }
        )
}

/*
 * Wraps a validated list of processes and reports how many it holds; number is recomputed on each
 * access, so it tracks the list size.
 */
package com.android.devicecontrol.addons.domain.status.model.process

import com.android.devicecontrol.addons.utils.extensions.validate

data class Processes(val processes: List<Process>) {

    val number: Int
        get() = processes.size

    init {
        processes.validate(property = "processes", exceptionOnEmpty = false)
    }
}

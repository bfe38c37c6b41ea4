/*
 * Models one serializable process entry whose CPU time, priority and state are optional.
 * Construction runs each field through validation helpers, and the nested enum maps
 * single-character process status codes to named states.
 */
package com.android.devicecontrol.addons.domain.status.model.process

import com.android.devicecontrol.addons.utils.extensions.validate
import com.android.devicecontrol.addons.utils.extensions.validateNullable
import kotlinx.serialization.Serializable

@Serializable
data class Process(
    val cpuTime: Long?,
    val name: String,
    val pid: Int,
    val priority: Long?,
    val state: State?,
) {

    enum class State(val value: Char) {
        Running('R'),
        Sleeping('S'),
        DiskSleeping('D'),
        Zombie('Z'),
        Stopped('T'),
        Unknown('?');

        companion object {
            /**
             * Matching ignores case, so 'r' gives Running, and any character without a match, such
             * as 'X', yields Unknown instead of failing.
             */
            fun from(value: Char): State = entries.firstOrNull {
                it.value.toString().uppercase() == value.toString().uppercase()
            } ?: Unknown
        }

        val state: String
            get() = name
    }

    init {
        cpuTime.validateNullable(property = "cpuTime", exceptionOnZero = false)
        name.validate(property = "name")
        pid.validate(property = "pid")
        priority.validateNullable("priority", false, false)
    }
}

package com.android.devicecontrol.addons.utils.process

/**
 * The fields of /proc/<pid>/stat that describe a process: its state letter, the CPU time it has
 * used in clock ticks (user plus system) and its scheduling priority.
 */
data class UtilProcessStat(
    val state: Char,
    val cpuTime: Long,
    val priority: Long
) {
    companion object {
        /**
         * The line reads "pid (name) state ppid ...": the name may hold spaces, so the fields are
         * counted from the last ')'. Null when the text is missing or too short.
         */
        fun parse(stat: String?): UtilProcessStat? {
            stat ?: return null
            val fields = stat.substringAfterLast(')').trim().split(" ").filter { it.isNotEmpty() }
            // After the name: 0 state, 11 utime, 12 stime, 15 priority.
            if (fields.size < 16) return null
            return UtilProcessStat(
                state = fields[0].firstOrNull() ?: return null,
                cpuTime = (fields[11].toLongOrNull() ?: 0L) + (fields[12].toLongOrNull() ?: 0L),
                priority = fields[15].toLongOrNull() ?: return null
            )
        }
    }
}

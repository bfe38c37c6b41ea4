/*
 * Extensions on ActivityManager that read the running process list, either picking the foreground
 * process name or mapping every entry to a UtilProcess.
 */
package com.android.devicecontrol.addons.utils.extensions

import android.app.ActivityManager
import com.android.devicecontrol.addons.utils.procPidStat
import com.android.devicecontrol.addons.utils.process.UtilProcess
import com.android.devicecontrol.addons.utils.process.UtilProcessStat

/**
 * Null when no entry has foreground importance; if several do, the first in list order wins.
 */
val ActivityManager.foregroundApp: String?
    get() = runningAppProcesses.find { it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }?.processName

suspend fun ActivityManager.processes(): List<UtilProcess> {
    return runningAppProcesses.map {
        with(it) {
            UtilProcess(
                pid = pid,
                processName = processName,
                stat = UtilProcessStat.parse(procPidStat(pid)),
                uid = uid,
            )
        }
    }
}

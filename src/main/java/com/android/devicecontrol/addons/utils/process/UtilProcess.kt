package com.android.devicecontrol.addons.utils.process

/**
 * stat is nullable, so callers must handle processes without stat data.
 */
data class UtilProcess(
    val pid: Int,
    val processName: String,
    val stat: UtilProcessStat?,
    val uid: Int
)

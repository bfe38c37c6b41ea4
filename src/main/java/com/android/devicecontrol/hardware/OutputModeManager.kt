/*
 * Controls display output modes by sending each query or change first to the manager from
 * getOutputModeManager. When that manager is null or yields null, the call goes to the
 * BaseOutputModeManager implementation instead, with failures there swallowed. Where a mode string
 * is required, 720p60hz is the default. setResolution matches a requested fragment against the
 * best mode and the HDMI support list before applying it.
 */
package com.android.devicecontrol.hardware

import android.content.Context
import android.util.Log
import com.android.devicecontrol.addons.domain.hardware.util.IOutputModeManager
import com.android.devicecontrol.addons.infra.hardware.util.getOutputModeManager

class OutputModeManager(context: Context) : BaseOutputModeManager(context) {

    /**
     * This is created on first use, and a null result sends every later call down the superclass
     * path.
     */
    private val manager: IOutputModeManager? by lazy {
        getOutputModeManager(context)
    }

    // Strips the leading resolution part, e.g. "1080p60hz" -> "60hz"
    private fun getBestHz(): String {
        return runCatching { getBestResolution().replace("^\\d*\\D".toRegex(), "").trim() }
            .getOrDefault(DEFAULT_OUTPUT_HZ)
    }

    private fun getBestResolution(): String {
        return manager?.getBestMatchResolution()
            ?: runCatching { super.getBestMatchResolution() }.getOrNull() ?: DEFAULT_OUTPUT_MODE
    }

    override fun getCurrentResolution() = getCurrentOutputMode()

    override fun getCurrentOutputMode(): String {
        return manager?.getCurrentOutputMode()
            ?: runCatching { super.getCurrentOutputMode() }.getOrNull() ?: DEFAULT_OUTPUT_MODE
    }

    override fun getHdmiSupportList(): List<String>? {
        return manager?.getHdmiSupportList()
            ?: runCatching { super.getHdmiSupportList() }.getOrNull()
    }

    override fun setDefaultResolution() {
        manager?.setBestMode(getBestResolution())
            ?: runCatching { super.setBestMode(getBestResolution()) }
    }

    override fun setResolution(resolution: String) {
        // Example: best "2160p60hz", request "1080p", list ["1080p50hz", "1080p60hz"]. The best
        // mode lacks "1080p" and the best Hz is "60hz", so "1080p60hz" wins; with only "1080p50hz"
        // listed, the second search would take it.
        val newResolution = when {
            getBestResolution().contains(resolution) -> getBestResolution()

            else -> getHdmiSupportList()?.firstOrNull { it.contains(resolution) && it.contains(getBestHz()) }
                ?: getHdmiSupportList()?.firstOrNull { it.contains(resolution) }
        }

        Log.i(TAG, "current resolution: ${getCurrentResolution()}")
        Log.i(TAG, "Best Hz: ${getBestHz()}")
        Log.i(TAG, "Best resolution: ${getBestResolution()}")
        Log.i(TAG, "Resolution: $resolution")
        Log.i(TAG, "New Resolution: $newResolution")

        // Nothing is applied when no entry matched or the choice equals the current mode.
        if (newResolution == null) {
            Log.i(TAG, "This resolution is not supported: $resolution")
        } else if (getCurrentResolution() == newResolution) {
            Log.i(TAG, "Same resolution, change ignored")
        } else {
            manager?.setBestMode(newResolution)
                ?: runCatching { super.setBestMode(newResolution) }
        }
    }

    companion object {
        const val DEFAULT_OUTPUT_MODE = "720p60hz"
        const val DEFAULT_OUTPUT_HZ = "60hz"
        const val TAG = "OutputModeManager"
    }
}

/*
 * Declares display output-mode queries that each return a nullable value, and two setters that
 * take a resolution string, one for the preferred best mode and one applied directly.
 */
package com.android.devicecontrol.addons.domain.hardware.util

interface IOutputModeManager {

    fun getBestMatchResolution(): String?

    fun getCurrentOutputMode(): String?

    fun getHdmiSupportList(): List<String>?

    fun isHDMIPlugged(): Boolean?

    fun isBestOutputmode(): Boolean?

    fun setBestMode(preferredResolution: String)

    fun setResolution(resolution: String)

    companion object {
        internal const val TAG = "IOutputModeManager"
    }
}

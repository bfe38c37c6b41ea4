/*
 * Declares the wireless factory: a suspending build of the Wireless model, a suspending list of
 * available SSIDs, and a synchronous list of saved network names as plain strings.
 */
package com.android.devicecontrol.addons.domain.status.factory.network.wireless

import com.android.devicecontrol.addons.domain.status.model.network.wireless.SSID
import com.android.devicecontrol.addons.domain.status.model.network.wireless.Wireless

interface IWirelessFactory {
    suspend fun create(): Wireless

    suspend fun getSsidAvailableList(): List<SSID>

    fun getSsidSavedList(): List<String>

    companion object {
        internal const val TAG = "IWirelessFactory"
    }
}

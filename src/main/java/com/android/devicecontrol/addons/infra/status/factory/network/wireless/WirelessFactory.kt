package com.android.devicecontrol.addons.infra.status.factory.network.wireless

import android.content.Context
import com.android.devicecontrol.addons.domain.status.factory.network.wireless.IWirelessFactory
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.domain.status.model.network.wireless.Band
import com.android.devicecontrol.addons.domain.status.model.network.wireless.Quality
import com.android.devicecontrol.addons.domain.status.model.network.wireless.SSID
import com.android.devicecontrol.addons.domain.status.model.network.wireless.Status
import com.android.devicecontrol.addons.domain.status.model.network.wireless.Wireless
import com.android.devicecontrol.addons.infra.status.factory.network.maskAddress
import com.android.devicecontrol.addons.utils.NetworkInterfaceName
import com.android.devicecontrol.addons.utils.NullException
import com.android.devicecontrol.addons.utils.extensions.validate
import com.android.devicecontrol.addons.utils.extensions.wifiManager
import com.android.devicecontrol.addons.utils.getNetworkAddresses
import com.android.devicecontrol.addons.utils.getNetworkStats
import com.android.devicecontrol.addons.utils.getSsidFormatted
import com.android.devicecontrol.addons.utils.getWifiConfiguredNetworks
import com.android.devicecontrol.addons.utils.getWifiConnectionInfo
import com.android.devicecontrol.addons.utils.getWifiIsEnable

/**
 * Without a connected SSID there is no Wireless (create throws); the available and saved networks
 * can still be listed.
 */
class WirelessFactory(
    private val context: Context,
    private val device: Device,
) : IWirelessFactory {

    override suspend fun create(): Wireless {
        val name = NetworkInterfaceName.Wifi
        val info = context.getWifiConnectionInfo() ?: throw NullException("connectionInfo")
        val stats = getNetworkStats(name)
        return Wireless(
            band = Band.fromFrequency(info.frequency),
            ipAddress = getNetworkAddresses(name).ipAddressOrNull,
            macAddress = device.macAddress(name.value),
            maskAddress = name.maskAddress(),
            quality = Quality.fromLevel(info.rssi),
            rssi = info.rssi,
            rxBytes = stats.receiveBytes,
            rxPackageErrors = stats.receiveErrs,
            ssid = info.getSsidFormatted().validate("ssid"),
            ssidAvailableList = getSsidAvailableList(),
            ssidSavedList = getSsidSavedList(),
            status = Status.fromBoolean(context.getWifiIsEnable()),
            txBytes = stats.transmitBytes,
            txPackageErrors = stats.transmitErrs,
        )
    }

    /**
     * The networks of the last scan the system made; the connected one has status On.
     */
    override suspend fun getSsidAvailableList(): List<SSID> {
        val connectedSsid = context.getWifiConnectionInfo()?.getSsidFormatted()
        return context.wifiManager.scanResults.orEmpty().map { scanResult ->
            val ssid = scanResult.SSID.getSsidFormatted()
            SSID(
                band = Band.fromFrequency(scanResult.frequency),
                quality = Quality.fromLevel(scanResult.level),
                ssid = ssid,
                status = Status.fromBoolean(ssid != null && ssid == connectedSsid),
            )
        }
    }

    override fun getSsidSavedList(): List<String> = context.getWifiConfiguredNetworks()
}

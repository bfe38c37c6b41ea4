package com.android.devicecontrol.addons.infra.status.factory.network.ethernet

import android.content.Context
import com.android.devicecontrol.addons.domain.status.factory.network.ethernet.IEthernetFactory
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.domain.status.model.network.ethernet.Ethernet
import com.android.devicecontrol.addons.domain.status.model.network.wireless.Status
import com.android.devicecontrol.addons.infra.status.factory.network.maskAddress
import com.android.devicecontrol.addons.utils.NetworkInterfaceName
import com.android.devicecontrol.addons.utils.NullException
import com.android.devicecontrol.addons.utils.getEthernetDnsServers
import com.android.devicecontrol.addons.utils.getNetworkAddresses
import com.android.devicecontrol.addons.utils.getNetworkStats
import com.android.devicecontrol.addons.utils.isNetworkConnected
import java.net.NetworkInterface

/**
 * The MAC is the one the device reports for the interface, so the status and the identification
 * agree.
 */
class EthernetFactory(
    private val context: Context,
    private val device: Device,
) : IEthernetFactory {

    override suspend fun create(): Ethernet {
        val name = NetworkInterfaceName.Ethernet
        NetworkInterface.getByName(name.value) ?: throw NullException(name.value)
        val addresses = getNetworkAddresses(name)
        val stats = getNetworkStats(name)
        return Ethernet(
            dnsAddress = context.getEthernetDnsServers(name).orEmpty(),
            ipAddress = addresses.ipAddressOrNull,
            macAddress = device.macAddress(name.value) ?: addresses.macs.firstOrNull(),
            maskAddress = name.maskAddress(),
            rxBytes = stats.receiveBytes,
            rxPackageErrors = stats.receiveErrs,
            status = Status.fromBoolean(context.isNetworkConnected(name)),
            txBytes = stats.transmitBytes,
            txPackageErrors = stats.transmitErrs,
        )
    }
}

package com.android.devicecontrol.addons.infra.status.factory.network

import com.android.devicecontrol.addons.domain.status.factory.network.INetworkFactory
import com.android.devicecontrol.addons.domain.status.factory.network.ethernet.IEthernetFactory
import com.android.devicecontrol.addons.domain.status.factory.network.wireless.IWirelessFactory
import com.android.devicecontrol.addons.domain.status.model.network.Network
import com.android.devicecontrol.addons.utils.NetworkInterfaceName
import com.android.devicecontrol.addons.utils.extensions.logI
import java.net.Inet4Address
import java.net.NetworkInterface
import kotlinx.coroutines.CancellationException

/**
 * A connection that cannot be read, or whose values fail validation (no interface, no SSID), is
 * reported as absent.
 */
class NetworkFactory(
    private val ethernetFactory: IEthernetFactory,
    private val wirelessFactory: IWirelessFactory,
) : INetworkFactory {

    override suspend fun create(): Network =
        Network(
            ethernet = orNull("ethernet") { ethernetFactory.create() },
            wireless = orNull("wireless") { wirelessFactory.create() },
        )

    private suspend fun <T> orNull(name: String, create: suspend () -> T): T? =
        try {
            create()
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            TAG.logI("No $name: ${exception.message}")
            null
        }

    private companion object {
        const val TAG = "NetworkFactory"
    }
}

/**
 * The IPv4 network mask of the interface, e.g. a /24 prefix gives "255.255.255.0"; null without an
 * IPv4 address.
 */
internal fun NetworkInterfaceName.maskAddress(): String? =
    NetworkInterface.getByName(value)?.interfaceAddresses
        ?.firstOrNull { it.address is Inet4Address }
        ?.networkPrefixLength
        ?.let { prefix ->
            val mask = if (prefix.toInt() == 0) 0 else -1 shl (32 - prefix)
            (0..3).joinToString(".") { byte -> ((mask shr (24 - 8 * byte)) and 0xFF).toString() }
        }

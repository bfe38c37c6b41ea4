/*
 * Lists the USB devices currently in UsbManager.deviceList and maps each one to a Usb model with
 * its configurations and named interfaces. Empty manufacturer and product names become null. Each
 * configuration and interface index is read inside runCatching, so a failure drops only that entry
 * and never aborts the whole device list. Devices come out in the iteration order of the map's
 * values.
 */
package com.android.devicecontrol.addons.infra.status.factory

import android.content.Context
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import com.android.devicecontrol.addons.domain.status.factory.IUsbFactory
import com.android.devicecontrol.addons.domain.status.model.Usb
import com.android.devicecontrol.addons.domain.status.model.Usb.Configuration
import com.android.devicecontrol.addons.domain.status.model.Usb.Configuration.Interface
import com.android.devicecontrol.addons.utils.extensions.usbManager

class UsbFactory(
    private val context: Context,
) : IUsbFactory {
    override fun create(): List<Usb> =
        context
            .usbManager
            .deviceList
            .values
            .map { usbDevice ->
                Usb(
                    configurations = usbDevice.getConfigurations(),
                    deviceName = usbDevice.deviceName,
                    manufacturerName = usbDevice.manufacturerName?.takeIf { it.isNotEmpty() },
                    productName = usbDevice.productName?.takeIf { it.isNotEmpty() },
                    version = usbDevice.version,
                )
            }

    /**
     * Configurations are read by index; a failed read or an entry the block maps to null is
     * dropped. For example, with two configurations where index 1 throws, the result holds one
     * element.
     */
    private fun UsbDevice.getConfigurations(): List<Configuration> =
        (0 until configurationCount)
            .mapNotNull { index ->
                runCatching {
                    getConfiguration(index)
                        .let { configuration ->
                            val interfaces = getInterfaces(configuration)

                            // A configuration is kept if it has a name or at least one named
                            // interface.
                            if (configuration.name == null && interfaces.isEmpty()) {
                                null
                            } else {
                                Configuration(
                                    interfaces = interfaces,
                                    name = configuration.name,
                                )
                            }
                        }
                }.getOrNull()
            }

    /**
     * The loop bound is the device's interfaceCount while the indices go to config.getInterface,
     * so any index the configuration cannot serve throws and is dropped by runCatching, as are
     * interfaces with a null name.
     */
    private fun UsbDevice.getInterfaces(config: UsbConfiguration): List<Interface> =
        (0 until interfaceCount)
            .mapNotNull { index ->
                runCatching {
                    config.getInterface(index).let { iface ->
                        iface.name?.let { Interface(name = it) }
                    }
                }.getOrNull()
            }
}

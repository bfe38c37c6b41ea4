package com.brimevia.services.model

/**
 * The device identity the services library needs: serial number and MAC addresses, plain or
 * without separators, of the default or a named network interface.
 */
interface IDeviceModel {
    fun cleanMacAddress(): String

    fun cleanMacAddress(interfaceName: String): String?

    fun macAddress(): String

    fun macAddress(interfaceName: String): String?

    fun serialNumber(): String
}

/*
 * Holds an immutable description of a device whose fields are checked twice: once by the public
 * constructor, which stores what the validators return, and again in init on every construction.
 * The public constructor takes a nullable serial and stores the result of validateSerial, while
 * the private one takes the values that have already been validated. MAC addresses are kept in a
 * map keyed by interface name, and lookups fall back to the Ethernet interface name.
 */
package com.android.devicecontrol.addons.domain.status.model

import com.android.devicecontrol.addons.utils.EmptyException
import com.android.devicecontrol.addons.utils.NetworkInterfaceName
import com.android.devicecontrol.addons.utils.extensions.emailRegex
import com.android.devicecontrol.addons.utils.extensions.macAddressRegex
import com.android.devicecontrol.addons.utils.extensions.validate
import com.android.devicecontrol.addons.utils.extensions.validateNullable
import com.android.devicecontrol.addons.utils.extensions.validateSerial

/**
 * Outside code cannot call this primary constructor and goes through the secondary one. The
 * generated copy still calls this one, and the init checks then still apply.
 */
data class Device private constructor(
    val androidVersion: String,
    val buildNumber: String,
    val deviceName: String,
    val googleAccount: String?,
    val kernelVersion: String,
    val macAddresses: Map<String, String>,
    val model: String,
    val serialNumber: String,
) {

    // Public entry point; the Unit parameter only keeps its signature apart from the private constructor.
    constructor(
        androidVersion: String,
        buildNumber: String,
        deviceName: String,
        googleAccount: String?,
        kernelVersion: String,
        macAddresses: Map<String, String>,
        model: String,
        serialNumber: String?,
        unit: Unit = Unit,
    ) : this(
        androidVersion.validate("androidVersion"),
        buildNumber.validate("buildNumber"),
        deviceName.validate("deviceName"),
        googleAccount.validateNullable("googleAccount", emailRegex, true),
        kernelVersion.validate("kernelVersion"),
        macAddresses.validate("macAddresses", macAddressRegex) { it.uppercase() },
        model.validate("model"),
        serialNumber.validateSerial(),
    )

    /**
     * Runs on every construction. The return values are discarded here, so these calls matter only
     * for any failure they raise and cannot change the stored values.
     */
    init {
        androidVersion.validate("androidVersion")
        buildNumber.validate("buildNumber")
        deviceName.validate("deviceName")
        // The public constructor passes true as a third argument, but this call leaves that
        // parameter at its default.
        googleAccount.validateNullable("googleAccount", emailRegex)
        kernelVersion.validate("kernelVersion")
        // The uppercase transform only has an effect in the secondary constructor, where the
        // returned map is stored; here its result is discarded.
        macAddresses.validate("macAddresses", macAddressRegex) { it.uppercase() }
        model.validate("model")
        serialNumber.validateSerial()
    }

    /**
     * A call of macAddress() with no argument picks this overload rather than the defaulted one,
     * because Kotlin prefers a candidate that needs no default values. It throws
     * EmptyException("macAddress") when the map has no Ethernet entry.
     */
    fun macAddress(): String = macAddresses[MAC_ADDRESSES_DEFAULT_INTERFACE_NAME] ?: throw EmptyException("macAddress")

    /**
     * A null interface name falls back to the Ethernet key, and a key that is missing yields null
     * instead of throwing.
     */
    fun macAddress(interfaceName: String? = null): String? = macAddresses[interfaceName ?: MAC_ADDRESSES_DEFAULT_INTERFACE_NAME]

    /**
     * Strips the colons, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, and it throws like
     * macAddress() when the Ethernet entry is absent.
     */
    fun cleanMacAddress(): String = macAddress().replace(":", "")

    /**
     * Returns null when no address exists for the chosen interface.
     */
    fun cleanMacAddress(interfaceName: String? = null): String? = macAddress(interfaceName)?.replace(":", "")

    companion object {
        // Default lookup key, taken from the value of NetworkInterfaceName.Ethernet.
        val MAC_ADDRESSES_DEFAULT_INTERFACE_NAME = NetworkInterfaceName.Ethernet.value
    }
}

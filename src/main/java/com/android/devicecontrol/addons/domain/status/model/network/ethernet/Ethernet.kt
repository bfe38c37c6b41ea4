/*
 * Models a wired interface snapshot whose init runs the shared validate extensions, so an Ethernet
 * value exists only if every check there passes. Its Status enum comes from the wireless package
 * and is shared with Wireless.
 */
package com.android.devicecontrol.addons.domain.status.model.network.ethernet

import com.android.devicecontrol.addons.domain.status.model.network.wireless.Status
import com.android.devicecontrol.addons.utils.extensions.macAddressRegex
import com.android.devicecontrol.addons.utils.extensions.validate
import com.android.devicecontrol.addons.utils.extensions.validateNullable

data class Ethernet(
    val dnsAddress: List<String>,
    val ipAddress: String?,
    val macAddress: String?,
    val maskAddress: String?,
    val rxBytes: Long,
    val rxPackageErrors: Long,
    val status: Status,
    val txBytes: Long,
    val txPackageErrors: Long,
    val unit: Unit = Unit
) {
    init {
        dnsAddress.validate("dnsAddress")
        ipAddress.validateNullable("ipAddress")
        // Only the MAC address is matched against macAddressRegex; the IP and mask get no pattern
        // here.
        macAddress.validateNullable("macAddress", regex = macAddressRegex)
        maskAddress.validateNullable("maskAddress")

        // The counters pass exceptionOnZero = false, unlike the string checks, which keep the
        // default.
        rxBytes.validate("rxBytes", exceptionOnZero = false)
        rxPackageErrors.validate("rxPackageErrors", exceptionOnZero = false)
        txBytes.validate("txBytes", exceptionOnZero = false)
        txPackageErrors.validate("txPackageErrors", exceptionOnZero = false)
    }
}

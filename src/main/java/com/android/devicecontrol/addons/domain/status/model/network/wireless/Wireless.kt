/*
 * Models a Wi-Fi interface snapshot combining Band, Quality and Status with addresses, traffic
 * counters and nearby and saved networks; init runs the shared validate extensions, so invalid
 * values stop construction.
 */
package com.android.devicecontrol.addons.domain.status.model.network.wireless

import com.android.devicecontrol.addons.utils.extensions.macAddressRegex
import com.android.devicecontrol.addons.utils.extensions.validate
import com.android.devicecontrol.addons.utils.extensions.validateNullable

data class Wireless(
    val band: Band,
    val ipAddress: String?,
    val macAddress: String?,
    val maskAddress: String?,
    val quality: Quality,
    val rssi: Int,
    val rxBytes: Long,
    val rxPackageErrors: Long,
    val ssid: String,
    val ssidAvailableList: List<SSID>,
    val ssidSavedList: List<String>,
    val status: Status,
    val txBytes: Long,
    val txPackageErrors: Long
) {
    init {
        ipAddress.validateNullable("ipAddress")
        macAddress.validateNullable("macAddress", regex = macAddressRegex)
        maskAddress.validateNullable("maskAddress")

        rxBytes.validate("rxBytes", exceptionOnZero = false)
        rxPackageErrors.validate("rxPackageErrors", exceptionOnZero = false)
        // ssid is non-null here and goes through validate; SSID entries were checked in their own
        // init, while rssi and ssidSavedList get no check.
        ssid.validate("ssid")
        txBytes.validate("txBytes", exceptionOnZero = false)
        txPackageErrors.validate("txPackageErrors", exceptionOnZero = false)
    }
}

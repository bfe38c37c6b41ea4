package com.android.devicecontrol.addons.infra.status.service.network.wireless

import com.android.devicecontrol.addons.domain.status.factory.network.wireless.IWirelessFactory
import com.android.devicecontrol.addons.domain.status.model.network.wireless.SSID
import com.android.devicecontrol.addons.domain.status.model.network.wireless.Wireless
import com.android.devicecontrol.addons.domain.status.service.network.wireless.IWirelessService
import com.android.devicecontrol.addons.utils.extensions.put
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class WirelessService(private val factory: IWirelessFactory) : IWirelessService {

    override suspend fun getJson(): JsonObject {
        return toJson(wireless = factory.create())
    }

    /**
     * When wireless is null, the available and saved lists are read from the factory instead, so
     * both arrays are still filled.
     */
    override suspend fun toJson(wireless: Wireless?): JsonObject {
        val ssidAvailableList: List<SSID> = wireless?.ssidAvailableList ?: factory.getSsidAvailableList()
        val ssidSavedList: List<String> = wireless?.ssidSavedList ?: factory.getSsidSavedList()

        return toJson(
            wireless = wireless,
            ssidAvailableList = ssidAvailableList,
            ssidSavedList = ssidSavedList
        )
    }

    /**
     * Both branches write the same keys in the same order, so a consumer sees one shape whether or
     * not wireless data exists. Keys built with ::name follow the property names, so renaming
     * band, ssid or status in Wireless or SSID changes the JSON.
     */
    fun toJson(
        wireless: Wireless?,
        ssidAvailableList: List<SSID>,
        ssidSavedList: List<String>
    ): JsonObject {
        return buildJsonObject {
            when (wireless) {
                // The null case writes placeholders: band "Unknown", status -1 and is_available
                // false. The single-argument put writes the remaining keys without a value.
                null -> {
                    // With no Wireless, the counts come from the passed lists. For example, three
                    // available and two saved SSIDs give available_ssids 3 and saved_networks 2.
                    put("available_ssids", ssidAvailableList.size)
                    put(Wireless::band.name, "Unknown")
                    put("ip_address")
                    put("is_available", false)
                    put("mac_address")
                    put("mask_address")
                    put("quality")
                    put("rssi_level")
                    put("rx_bytes")
                    put("rx_package_errors")
                    put("saved_networks", ssidSavedList.size)
                    put(Wireless::ssid.name)
                    putJsonArray("ssid_available_list") {
                        ssidAvailableList.forEach { ssid ->
                            addJsonObject {
                                put(SSID::band.name, ssid.band.value)
                                put(SSID::quality.name, ssid.quality.value)
                                put(SSID::ssid.name, ssid.ssid)
                                put(SSID::status.name, ssid.status.value)
                            }
                        }
                    }
                    putJsonArray("ssid_saved_list") {
                        ssidSavedList.forEach { ssid ->
                            add(ssid)
                        }
                    }
                    put("security")
                    put(Wireless::status.name, -1)
                    put("tx_bytes")
                    put("tx_package_errors")
                }
                else -> {
                    // Here the counts come from the Wireless object, while the arrays below come
                    // from the parameters. Through toJson(wireless) both are the same lists.
                    put("available_ssids", wireless.ssidAvailableList.size)
                    put(Wireless::band.name, wireless.band.value)
                    put("ip_address", wireless.ipAddress)
                    put("is_available", true)
                    put("mac_address", wireless.macAddress)
                    put("mask_address", wireless.maskAddress)
                    put("quality", wireless.quality.value)
                    put("rssi_level", wireless.rssi)
                    put("rx_bytes", wireless.rxBytes)
                    put("rx_package_errors", wireless.rxPackageErrors)
                    put("saved_networks", wireless.ssidSavedList.size)
                    put(Wireless::ssid.name, wireless.ssid)
                    putJsonArray("ssid_available_list") {
                        ssidAvailableList.forEach { ssid ->
                            addJsonObject {
                                put(SSID::band.name, ssid.band.value)
                                put(SSID::quality.name, ssid.quality.value)
                                put(SSID::ssid.name, ssid.ssid)
                                put(SSID::status.name, ssid.status.value)
                            }
                        }
                    }
                    putJsonArray("ssid_saved_list") {
                        ssidSavedList.forEach { ssid ->
                            add(ssid)
                        }
                    }
                    put("security")
                    put(Wireless::status.name, wireless.status.value)
                    put("tx_bytes", wireless.txBytes)
                    put("tx_package_errors", wireless.txPackageErrors)
                }
            }
        }
    }
}

/*
 * Serializes the wired interface's state to JSON: getJson fetches an Ethernet from the factory,
 * which may be null, and toJson writes either its fields or a placeholder object. Both branches
 * name the same ten keys, so consumers see one fixed shape, with is_available telling the two
 * cases apart.
 */
package com.android.devicecontrol.addons.infra.status.service.network.ethernet

import com.android.devicecontrol.addons.domain.status.factory.network.ethernet.IEthernetFactory
import com.android.devicecontrol.addons.domain.status.model.network.ethernet.Ethernet
import com.android.devicecontrol.addons.domain.status.service.network.ethernet.IEthernetService
import com.android.devicecontrol.addons.utils.extensions.put
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class EthernetService(private val factory: IEthernetFactory) : IEthernetService {

    override suspend fun getJson(): JsonObject {
        val ethernet = factory.create()

        return toJson(ethernet)
    }

    override suspend fun toJson(ethernet: Ethernet?): JsonObject {
        return buildJsonObject {
            // A present Ethernet is reported as available; its DNS addresses become a JSON array
            // in list order, and status is written as its value field.
            if (ethernet != null) {
                putJsonArray("dns_address") {
                    ethernet.dnsAddress.forEach { add(it) }
                }
                put("ip_address", ethernet.ipAddress)
                put("is_available", true)
                put("mac_address", ethernet.macAddress)
                put("mask_address", ethernet.maskAddress)
                put("rx_bytes", ethernet.rxBytes)
                put("rx_package_errors", ethernet.rxPackageErrors)
                put("status", ethernet.status.value)
                put("tx_bytes", ethernet.txBytes)
                put("tx_package_errors", ethernet.txPackageErrors)
            } else {
                put("dns_address")
                put("ip_address")
                put("is_available", false)
                put("mac_address")
                put("mask_address")
                put("rx_bytes")
                put("rx_package_errors")
                put("status", -1)
                put("tx_bytes")
                put("tx_package_errors")
            }
        }
    }
}

/*
 * Builds the combined network status JSON: getJson creates one Network through the factory, and
 * toJson hands its ethernet and wireless parts to the matching child services, placing their
 * objects under "ethernet" and "wireless".
 */
package com.android.devicecontrol.addons.infra.status.service.network

import com.android.devicecontrol.addons.domain.status.factory.network.INetworkFactory
import com.android.devicecontrol.addons.domain.status.model.network.Network
import com.android.devicecontrol.addons.domain.status.service.network.INetworkService
import com.android.devicecontrol.addons.domain.status.service.network.ethernet.IEthernetService
import com.android.devicecontrol.addons.domain.status.service.network.wireless.IWirelessService
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject

class NetworkService(
    private val ethernetService: IEthernetService,
    private val factory: INetworkFactory,
    private val wirelessService: IWirelessService,
) : INetworkService {

    override suspend fun getJson(): JsonObject {
        val network = factory.create()

        return toJson(network)
    }

    /**
     * Calls the children's toJson rather than their getJson, so both sections describe the same
     * Network instance instead of two separate factory reads.
     */
    override suspend fun toJson(network: Network): JsonObject {
        return buildJsonObject {
            put("ethernet", ethernetService.toJson(network.ethernet))
            put("wireless", wirelessService.toJson(network.wireless))
        }
    }
}

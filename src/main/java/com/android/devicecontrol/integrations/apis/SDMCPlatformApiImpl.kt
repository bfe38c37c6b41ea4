package com.android.devicecontrol.integrations.apis

import com.android.devicecontrol.core.integrations.apis.IntegrationsApi
import com.tellato.platformapi.PlatformApi

/** The platform service of the SDMC boxes. */
class SDMCPlatformApiImpl(private val platformApi: PlatformApi) : IntegrationsApi {

    override val macAddress: String
        get() = platformApi.macAddress

    override val serialNumber: String
        get() = platformApi.serialNumber

    override fun initialize() {
        platformApi.connect()
    }

    override fun installApp(filePath: String, packageName: String) {
        platformApi.installApp(filePath, packageName)
    }

    override fun removeApp(packageName: String) {
        platformApi.uninstallApp(packageName)
    }

    override fun stopApp(packageName: String) {
        platformApi.stopApp(packageName)
    }
}

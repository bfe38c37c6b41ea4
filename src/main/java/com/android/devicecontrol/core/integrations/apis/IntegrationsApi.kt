package com.android.devicecontrol.core.integrations.apis

/**
 * The device maker's platform service, for what a plain app may not do on its own.
 */
interface IntegrationsApi {

    val macAddress: String

    val serialNumber: String

    /** Connects to the platform service; called once before the first use. */
    fun initialize()

    fun installApp(filePath: String, packageName: String)

    fun removeApp(packageName: String)

    fun stopApp(packageName: String)
}

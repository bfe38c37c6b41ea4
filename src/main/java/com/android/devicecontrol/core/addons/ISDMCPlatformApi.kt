package com.android.devicecontrol.core.addons

/**
 * Unlike the other addon interfaces, nothing has a default, so every implementation must provide
 * all members.
 */
interface ISDMCPlatformApi {
    val serialNumber: String
    val buildInformation: String
    val macAddress: String
    fun installApp(filePath: String, packageName: String)
    fun removeApp(packageName: String)
    val runningAppList: List<String>
    val runningServiceList: List<String>
    fun injectKeyEvent(keyCode: Int)
    fun injectMotionEvent(x: Float, y: Float)
    fun injectText(text: String)
    fun screenShots(filePath: String)
}

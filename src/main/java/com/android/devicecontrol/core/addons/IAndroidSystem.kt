package com.android.devicecontrol.core.addons

import com.android.devicecontrol.addons.domain.hardware.util.ILogs
import com.brimevia.services.model.AutoNetworkInfo
import java.io.InputStream
import org.koin.java.KoinJavaComponent

interface IAndroidSystem<AndroidSystem> : ILogs {

    val androidSystem: AndroidSystem
        get() = TODO("Not yet implemented")

    suspend fun setVolume(volume: Int): Boolean = TODO("Not yet implemented")

    fun isDisplayOn(): Boolean = TODO("Not yet implemented")

    suspend fun displayOnOff(): Boolean = TODO("Not yet implemented")

    fun launchApplication(packageName: String): Unit = TODO("Not yet implemented")

    suspend fun doFactoryReset(): Unit = TODO("Not yet implemented")

    fun destroy(): Unit = TODO("Not yet implemented")

    suspend fun inputText(text: String): Boolean = TODO("Not yet implemented")

    suspend fun clearInputText(length: Int): Unit = TODO("Not yet implemented")

    fun keyPress(keyCode: Int, isCloud: Boolean, isGoToApps: Boolean): Boolean = TODO("Not yet implemented")

    suspend fun getLogs(lineNumbers: Int): String = TODO("Not yet implemented")

    override suspend fun getLogs(onEachInputStream: suspend (InputStream) -> Unit): Unit = TODO("Not yet implemented")

    fun goHome(): Unit = TODO("Not yet implemented")

    fun triggerUpdate(): Unit = TODO("Not yet implemented")

    suspend fun tapScreen(x: Int, y: Int): Boolean = TODO("Not yet implemented")

    suspend fun volumeInfo(): Any = TODO("Not yet implemented")

    suspend fun checkSpeedTest(actionId: String): Unit = TODO("Not yet implemented")

    suspend fun addNewWifiConfiguration(info: AutoNetworkInfo): Boolean = TODO("Not yet implemented")

    suspend fun executeCommand(command: String): Pair<Boolean, String> = TODO("Not yet implemented")

    suspend fun getScreenshot(): String = TODO("Not yet implemented")

    suspend fun deleteAppData(packageName: String): Boolean = TODO("Not yet implemented")

    suspend fun connectToWifiNetwork(ssid: String): Boolean = TODO("Not yet implemented")

    suspend fun reboot(): Unit = TODO("Not yet implemented")

    companion object {
        const val TAG = "AndroidSystem"
        const val LOG_MAX_LINES = 1000000
        const val LOG_RA_BYTES_LENGTH = 450000
        const val LOG_RA_MAX_LINES = 99999
        const val LOG_RA_MIN_LINES = 512

        // Resolved from Koin on every read, not cached. It throws if no IAndroidSystem definition
        // is registered.
        @JvmStatic
        val javaInstance: IAndroidSystem<*>
            get() = KoinJavaComponent.get(IAndroidSystem::class.java)
    }
}

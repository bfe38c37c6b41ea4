package com.android.devicecontrol.addons

import android.app.Instrumentation
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.net.wifi.WifiConfiguration
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.InputDevice
import android.view.InputEvent
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.addons.utils.extensions.powerManager
import com.android.devicecontrol.addons.utils.extensions.wifiManager
import com.android.devicecontrol.core.addons.IAndroidSystem
import com.android.devicecontrol.core.addons.IAndroidSystem.Companion.LOG_MAX_LINES
import com.android.devicecontrol.core.addons.IAndroidSystem.Companion.LOG_RA_BYTES_LENGTH
import com.android.devicecontrol.core.addons.IAndroidSystem.Companion.LOG_RA_MAX_LINES
import com.android.devicecontrol.core.addons.IAndroidSystem.Companion.LOG_RA_MIN_LINES
import com.android.devicecontrol.core.addons.IAndroidSystem.Companion.TAG
import com.android.devicecontrol.core.integrations.apis.IntegrationsApi
import com.android.devicecontrol.core.server.ISocketIo
import com.android.devicecontrol.domain.usecase.ISpeedTestUseCase
import com.brimevia.services.data.model.box.NetworkSecurityType
import com.brimevia.services.model.AutoNetworkInfo
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.FutureTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The box's own controls, driven by remote commands: input, apps, volume, display, power, Wi-Fi,
 * logs and shell. The app runs as a system app on the box, which gives it the platform
 * permissions these need (injecting input, rebooting, clearing data, adding networks).
 */
class IAndroidSystemImpl(
    private val context: Context,
    private val integrationsApi: IntegrationsApi?,
    private val socketIo: ISocketIo<*, *>,
    private val speedTestUseCase: ISpeedTestUseCase,
) : IAndroidSystem<AndroidSystem> {

    override val androidSystem: AndroidSystem = AndroidSystem(context)

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Injects input: on the box through the input manager, which the system app may use; under a
     * test runner through the UiAutomation it provides.
     */
    private val instrumentation = Instrumentation()

    override suspend fun setVolume(volume: Int): Boolean {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI)
        return androidSystem.currentVolume == volume
    }

    override suspend fun volumeInfo(): Any = JsonObject().apply {
        addProperty("volume", androidSystem.currentVolume)
        addProperty("max_volume", androidSystem.maxVolume)
    }

    override fun isDisplayOn(): Boolean = context.powerManager.isInteractive

    /** Puts the display to sleep when it is on and wakes it when it is off. */
    override suspend fun displayOnOff(): Boolean =
        injectKey(if (isDisplayOn()) KeyEvent.KEYCODE_SLEEP else KeyEvent.KEYCODE_WAKEUP)

    override fun launchApplication(packageName: String) {
        val packageManager = context.packageManager
        // A TV app declares its entry for the leanback launcher; other apps the usual one.
        val intent = packageManager.getLeanbackLaunchIntentForPackage(packageName)
            ?: packageManager.getLaunchIntentForPackage(packageName)
            ?: throw ActivityNotFoundException("No launchable activity in $packageName")
        startActivity(intent)
    }

    /**
     * Asks the platform to wipe the box, as Settings' factory reset does; only a system app may
     * send this broadcast.
     */
    override suspend fun doFactoryReset() {
        TAG.logI("Factory reset")
        context.sendBroadcast(Intent(ACTION_FACTORY_RESET).apply {
            setPackage("android")
            addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
            putExtra(EXTRA_REASON, REBOOT_REASON)
        })
    }

    override suspend fun reboot() {
        TAG.logI("Reboot")
        context.powerManager.reboot(REBOOT_REASON)
    }

    /** Types [text] into the focused field, one key event per character where the keyboard has one. */
    override suspend fun inputText(text: String): Boolean {
        val events = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())
            // Characters the virtual keyboard cannot type go as one text event.
            ?: arrayOf(KeyEvent(SystemClock.uptimeMillis(), text, KeyCharacterMap.VIRTUAL_KEYBOARD, 0))
        return events.all { inject(it) }
    }

    /** Deletes [length] characters back from the end of the focused field. */
    override suspend fun clearInputText(length: Int) {
        injectKey(KeyEvent.KEYCODE_MOVE_END)
        repeat(length) { injectKey(KeyEvent.KEYCODE_DEL) }
    }

    /**
     * Presses [keyCode]. The home key is run by the system, so in the cloud environment, or when
     * the apps screen is asked ([isGoToApps]), the launcher is opened instead of injecting it.
     */
    override fun keyPress(keyCode: Int, isCloud: Boolean, isGoToApps: Boolean): Boolean {
        if (keyCode == KeyEvent.KEYCODE_HOME && (isCloud || isGoToApps)) {
            startActivity(if (isGoToApps) Intent(Intent.ACTION_ALL_APPS) else homeIntent())
            return true
        }
        return injectKey(keyCode)
    }

    override fun goHome() {
        startActivity(homeIntent())
    }

    /** Opens the system update screen, which checks for a new firmware. */
    override fun triggerUpdate() {
        startActivity(Intent(ACTION_SYSTEM_UPDATE_SETTINGS))
    }

    override suspend fun tapScreen(x: Int, y: Int): Boolean {
        val downTime = SystemClock.uptimeMillis()
        return listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).all { action ->
            val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x.toFloat(), y.toFloat(), 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            inject(event).also { event.recycle() }
        }
    }

    override suspend fun checkSpeedTest(actionId: String) {
        speedTestUseCase.execute(actionId)
    }

    /** Adds the network, replacing a saved one of the same name, and connects to it. */
    override suspend fun addNewWifiConfiguration(info: AutoNetworkInfo): Boolean {
        val wifiManager = context.wifiManager
        if (!wifiManager.isWifiEnabled) wifiManager.isWifiEnabled = true
        val ssid = "\"${info.ssid}\""
        wifiManager.configuredNetworks.orEmpty().filter { it.SSID == ssid }
            .forEach { wifiManager.removeNetwork(it.networkId) }
        val configuration = WifiConfiguration().apply {
            SSID = ssid
            hiddenSSID = info.hiddenNetwork
            when (info.securityType) {
                NetworkSecurityType.NONE -> allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                NetworkSecurityType.WEP -> {
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                    allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                    allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                    wepKeys[0] = "\"${info.password}\""
                    wepTxKeyIndex = 0
                }
                NetworkSecurityType.WPA, NetworkSecurityType.WPA2 -> {
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                    preSharedKey = "\"${info.password}\""
                }
                NetworkSecurityType.WPA3 -> {
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.SAE)
                    preSharedKey = "\"${info.password}\""
                }
            }
        }
        val networkId = wifiManager.addNetwork(configuration)
        TAG.logI("Wi-Fi ${info.ssid} added with id $networkId")
        return networkId != -1 && wifiManager.enableNetwork(networkId, true) && wifiManager.reconnect()
    }

    /** Connects to the saved network named [ssid]; false when no such network is saved. */
    override suspend fun connectToWifiNetwork(ssid: String): Boolean {
        val wifiManager = context.wifiManager
        val network = wifiManager.configuredNetworks.orEmpty().firstOrNull { it.SSID == "\"$ssid\"" }
            ?: return false
        return wifiManager.enableNetwork(network.networkId, true) && wifiManager.reconnect()
    }

    /**
     * Runs [command] in a shell of the box. Returns whether it exited with 0, and what it wrote
     * to its output and error streams.
     */
    override suspend fun executeCommand(command: String): Pair<Boolean, String> =
        run("sh", "-c", command)

    /**
     * The last [lineNumbers] lines of the system log, cut to what one socket answer carries; throws
     * with what logcat said when it fails.
     */
    override suspend fun getLogs(lineNumbers: Int): String {
        val lines = lineNumbers.coerceIn(LOG_RA_MIN_LINES, LOG_RA_MAX_LINES)
        val (isDone, output) = run("logcat", "-d", "-v", "time", "-t", lines.toString())
        if (!isDone) throw IOException(output)
        return output.takeLast(LOG_RA_BYTES_LENGTH)
    }

    override suspend fun getLogs(onEachInputStream: suspend (InputStream) -> Unit) {
        withContext(Dispatchers.IO) {
            val process = ProcessBuilder("logcat", "-d", "-v", "time", "-t", LOG_MAX_LINES.toString())
                .redirectErrorStream(true).start()
            process.inputStream.use { onEachInputStream(it) }
            process.waitFor()
        }
    }

    /** The screen as a Base64 JPEG; empty when it cannot be captured. */
    override suspend fun getScreenshot(): String {
        val bitmap = runCatching { onMainThread { instrumentation.uiAutomation?.takeScreenshot() } }.getOrNull()
            ?: withContext(Dispatchers.IO) { screencap() }
            ?: return ""
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, SCREENSHOT_QUALITY, output)
        return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
    }

    override suspend fun deleteAppData(packageName: String): Boolean =
        withContext(Dispatchers.IO) { deleteAppData(packageName, integrationsApi) }

    private fun screencap(): Bitmap? {
        val file = File(context.cacheDir, "screenshot.png")
        return try {
            ProcessBuilder("screencap", "-p", file.absolutePath).start().waitFor()
            BitmapFactory.decodeFile(file.absolutePath)
        } catch (exception: Exception) {
            TAG.logE("screencap", exception)
            null
        } finally {
            file.delete()
        }
    }

    private suspend fun run(vararg command: String): Pair<Boolean, String> = withContext(Dispatchers.IO) {
        try {
            val process = ProcessBuilder(*command).redirectErrorStream(true).start()
            val output = process.inputStream.bufferedReader().use { it.readText() }
            (process.waitFor() == 0) to output
        } catch (exception: Exception) {
            TAG.logE("Cannot run ${command.joinToString(" ")}", exception)
            false to (exception.message ?: exception.toString())
        }
    }

    private fun injectKey(keyCode: Int): Boolean {
        val downTime = SystemClock.uptimeMillis()
        return inject(KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, keyCode, 0)) &&
            inject(KeyEvent(downTime, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0))
    }

    /**
     * Hands [event] to the input system: through the process's UiAutomation when it runs under
     * instrumentation, otherwise through the injection of the platform, which the system app may
     * use from any thread but the main one.
     */
    private fun inject(event: InputEvent): Boolean {
        runCatching { instrumentation.uiAutomation }.getOrNull()?.let {
            return onMainThread { it.injectInputEvent(event, true) }
        }
        return try {
            when (event) {
                is KeyEvent -> instrumentation.sendKeySync(event)
                is MotionEvent -> instrumentation.sendPointerSync(event)
            }
            true
        } catch (exception: Exception) {
            TAG.logE("Cannot inject $event", exception)
            false
        }
    }

    /**
     * Runs [block] on the main thread, where a test runner's UiAutomation looks for the focused
     * window and draws the screen, and waits for it.
     */
    private fun <T> onMainThread(block: () -> T): T {
        if (Looper.myLooper() == Looper.getMainLooper()) return block()
        return FutureTask(block).also { Handler(Looper.getMainLooper()).post(it) }.get()
    }

    private fun homeIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)

    private fun startActivity(intent: Intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private companion object {
        const val ACTION_FACTORY_RESET = "android.intent.action.FACTORY_RESET"
        const val ACTION_SYSTEM_UPDATE_SETTINGS = "android.settings.SYSTEM_UPDATE_SETTINGS"
        const val EXTRA_REASON = "android.intent.extra.REASON"
        const val REBOOT_REASON = "remote_command"
        const val SCREENSHOT_QUALITY = 80
    }
}

package com.android.devicecontrol.addons

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.PowerManager
import android.view.KeyEvent
import android.view.View
import com.android.devicecontrol.core.addons.IAndroidSystem
import com.android.devicecontrol.core.addons.IDeviceLock
import com.android.devicecontrol.awaitOnMainLooper
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.ui.lockScreen.DeviceLockedActivity
import com.brimevia.services.data.model.box.NetworkSecurityType
import com.brimevia.services.model.AutoNetworkInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device actions behind the remote commands, resolved as the program wires them. */
@RunWith(RobolectricTestRunner::class)
class DeviceActionsTest {

    private val application get() = RuntimeEnvironment.getApplication()
    private val androidSystem get() = GlobalContext.get().get<IAndroidSystem<*>>()

    @After
    fun tearDown() = resetProgram()

    @Test
    fun aKeyPressReachesTheFocusedWindow() {
        val keys = mutableListOf<Int>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity).apply {
            isFocusableInTouchMode = true
            setOnKeyListener { _, keyCode, event -> if (event.action == KeyEvent.ACTION_UP) keys += keyCode; true }
        }
        activity.setContentView(view)
        view.requestFocus()
        // Lays the window out, as keys go to focused views that have their bounds.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(androidSystem.keyPress(KeyEvent.KEYCODE_DPAD_DOWN, false, false))
        assertEquals(listOf(KeyEvent.KEYCODE_DPAD_DOWN), keys)
    }

    @Test
    fun theHelpScreensLockBroadcastOpensTheLockScreen() {
        // As the help screen sends it when the back end says the box is locked; the receiver has its own thread.
        application.sendBroadcast(Intent("CHANGE_LOCK_STATUS"))

        var started: Intent? = null
        awaitOnMainLooper { shadowOf(application).nextStartedActivity?.also { started = it } != null }
        assertEquals(DeviceLockedActivity::class.java.name, started!!.component?.className)
        assertTrue(GlobalContext.get().get<IDeviceLock<*>>().isLocked)
    }

    @Test
    fun theVolumeIsSetOnTheMediaStream() = runBlocking {
        assertTrue(androidSystem.setVolume(7))

        val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun aWifiNetworkIsAddedAndConnected() = runBlocking {
        val info = AutoNetworkInfo(password = "secret12", securityType = NetworkSecurityType.WPA2, ssid = "Lab")

        assertTrue(androidSystem.addNewWifiConfiguration(info))

        val wifiManager = application.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val network = wifiManager.configuredNetworks.single { it.SSID == "\"Lab\"" }
        assertEquals("\"secret12\"", network.preSharedKey)
        assertEquals(network.networkId, shadowOf(wifiManager).lastEnabledNetwork.first)
    }

    @Test
    fun rebootGivesItsReason() = runBlocking {
        androidSystem.reboot()

        val powerManager = application.getSystemService(Context.POWER_SERVICE) as PowerManager
        assertEquals(listOf("remote_command"), shadowOf(powerManager).rebootReasons)
    }
}

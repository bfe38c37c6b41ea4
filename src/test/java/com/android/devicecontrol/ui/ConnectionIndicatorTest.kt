package com.android.devicecontrol.ui

import android.content.Intent
import android.provider.Settings
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.services.RemoteAssistanceService
import com.android.devicecontrol.ui.HelpScreenTest.Companion.await
import com.android.devicecontrol.ui.theme.deviceMonitorIndicatorGreen
import com.android.devicecontrol.ui.theme.deviceMonitorIndicatorRed
import com.android.devicecontrol.ui.theme.deviceMonitorIndicatorYellow
import com.android.devicecontrol.ui.widgets.DeviceMonitorIndicatorViewModel
import com.android.devicecontrol.ui.widgets.getDeviceMonitorIndicatorColor
import com.android.devicecontrol.utils.Utils
import com.brimevia.services.newapiretrofit.models.BootstrapData
import com.brimevia.services.utils.GsonInstance
import com.brimevia.services.utils.PreferenceUtils
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.RemoteAssistanceStandIn

@RunWith(RobolectricTestRunner::class)
class ConnectionIndicatorTest {

    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The box's id, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071")
    }

    @After
    fun tearDown() {
        resetProgram()
    }

    @Test
    fun theSocketBadgeChangesColourAsTheSocketConnectsAndDrops() {
        val bootstrap = GsonInstance.getInstance().gson.fromJson(
            """{"configs":{"remote":{"secretKey":"$KEY"}}}""", BootstrapData::class.java
        )
        PreferenceUtils.saveInPreferences(application, "PREF_BOOTSTRAP", bootstrap)
        val server = RemoteAssistanceStandIn(RemoteAssistanceStandIn.DEFAULT_PORT, KEY).start()
        val model = DeviceMonitorIndicatorViewModel()
        fun socketColour() = getDeviceMonitorIndicatorColor(model.deviceConnection.value.socketStatus)

        Utils.sendOpenSocketCommand(application)
        val intent = generateSequence { shadowOf(application).nextStartedService }
            .first { it.component?.className == RemoteAssistanceService::class.java.name }
        val service = Robolectric.buildService(RemoteAssistanceService::class.java, Intent(intent)).create().startCommand(0, 1)
        assertTrue(server.awaitConnection(30, SECONDS))
        await { socketColour().takeIf { it == deviceMonitorIndicatorGreen } }

        server.stop()
        // Dropped: yellow once disconnected, red if reconnecting fails.
        await { socketColour().takeIf { it == deviceMonitorIndicatorYellow || it == deviceMonitorIndicatorRed } }
        service.destroy()
    }

    private companion object {
        const val KEY = "indicator-test-key"
    }
}

package com.android.devicecontrol.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import com.android.devicecontrol.remoteassistance.model.command.CommandActionType
import com.android.devicecontrol.awaitOnMainLooper
import com.android.devicecontrol.giveScreencastConsent
import com.android.devicecontrol.reportUninstalled
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.startBackend
import com.android.devicecontrol.ui.helpscreen.MainHelpAndSupportActivity
import com.android.devicecontrol.utils.Utils
import com.brimevia.services.newapiretrofit.models.BootstrapData
import com.brimevia.services.usecase.DecryptAutoNetworkInfoUseCase
import com.brimevia.services.utils.GsonInstance
import com.brimevia.services.utils.PreferenceUtils
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import stubs.backend.RemoteAssistanceStandIn

/** Real graphics, so that the screenshots and screencast frames are pictures of the screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoteAssistanceServiceTest {

    private val application get() = RuntimeEnvironment.getApplication()
    private lateinit var server: RemoteAssistanceStandIn
    private var service: ServiceController<RemoteAssistanceService>? = null

    @Before
    fun setUp() {
        // The box's serial number, which identifies it to the back end.
        ShadowBuild.setSerial("SN0123456789")
        // The key of the session comes with the bootstrap.
        val bootstrap = GsonInstance.getInstance().gson.fromJson(
            """{"configs":{"remote":{"secretKey":"$KEY"},"push":{"enabled":true,"platform":"firebase"}}}""",
            BootstrapData::class.java
        )
        PreferenceUtils.saveInPreferences(application, "PREF_BOOTSTRAP", bootstrap)
        server = RemoteAssistanceStandIn(RemoteAssistanceStandIn.DEFAULT_PORT, KEY).start()
    }

    @After
    fun tearDown() {
        service?.destroy()
        // Also when the port was taken and the stand-in never started, so that the next test starts afresh.
        if (::server.isInitialized) server.stop()
        resetProgram()
    }

    /** Runs the RemoteAssistanceService that the program asked to start, with its intent. */
    private fun startRequestedService() {
        val shadow = shadowOf(application)
        val intent = generateSequence { shadow.nextStartedService }
            .first { it.component?.className == RemoteAssistanceService::class.java.name }
        service = Robolectric.buildService(RemoteAssistanceService::class.java, Intent(intent))
            .create()
            .startCommand(0, 1)
    }

    /** The first answer to actionId; the main looper keeps running meanwhile. */
    private fun answerTo(actionId: String): JsonObject {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            server.awaitResponse(actionId, 100, MILLISECONDS)?.let { return it }
        }
        throw AssertionError("No answer to $actionId")
    }

    private fun awaitConnection() {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (server.awaitConnection(100, MILLISECONDS)) return
        }
        throw AssertionError("The app did not connect")
    }

    @Test
    fun commandsFromTheServerAreRunAndAnswered() {
        // The screen the box shows, whose focused view takes the keys.
        val keys = mutableListOf<Int>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity).apply {
            isFocusableInTouchMode = true
            setOnKeyListener { _, keyCode, event -> if (event.action == KeyEvent.ACTION_UP) keys += keyCode; true }
        }
        activity.setContentView(view)
        view.requestFocus()
        Utils.sendOpenSocketCommand(application)
        startRequestedService()
        awaitConnection()

        assertEquals(200, answerTo(server.send(CommandActionType.Ping.value, null)).get("code").asInt)

        val status = answerTo(server.send(CommandActionType.DeviceStatus.value, null))
        assertEquals(200, status.get("code").asInt)
        assertTrue(status.getAsJsonObject("status_payload").size() > 0)

        val volume = JsonObject().apply { addProperty("volume_index", 5) }
        assertEquals(200, answerTo(server.send(CommandActionType.Volume.value, volume)).get("code").asInt)
        val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))

        val key = JsonObject().apply { addProperty("key_code", KeyEvent.KEYCODE_DPAD_DOWN) }
        assertEquals(200, answerTo(server.send(CommandActionType.KeyPress.value, key)).get("code").asInt)
        assertEquals(listOf(KeyEvent.KEYCODE_DPAD_DOWN), keys)

        // The screen shown, drawn on the main thread.
        val screenshot = answerTo(server.send(CommandActionType.Screenshot.value, null))
        assertEquals(200, screenshot.get("code").asInt)
        val image = Base64.decode(screenshot.get("image").asString, Base64.DEFAULT)
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.size))

        // Without a length, ClearText deletes 30 characters.
        keys.clear()
        assertEquals(200, answerTo(server.send(CommandActionType.ClearText.value, null)).get("code").asInt)
        assertEquals(30, keys.count { it == KeyEvent.KEYCODE_DEL })

        // This machine has no logcat: the log is answered as failed.
        val lines = JsonObject().apply { addProperty("lines", 600) }
        assertEquals(400, answerTo(server.send(CommandActionType.Log.value, lines)).get("code").asInt)

        val answer = answerTo(server.send(999, null))
        assertEquals(400, answer.get("code").asInt)
        assertTrue(answer.get("error_message").asString.contains("Undefined"))
    }

    @Test
    fun aRemoteAssistancePushOpensTheSession() {
        Robolectric.buildService(DCFirebaseMessagingService::class.java).get().onMessageReceived(
            RemoteMessage.Builder("box@fcm.googleapis.com").setData(
                mapOf(
                    "device_id" to "box",
                    "remote_session_id" to "session-1",
                    "remote_action_id" to "push-1",
                    "remote_action_type" to CommandActionType.OpenSocket.value.toString()
                )
            ).build()
        )
        startRequestedService()

        awaitConnection()
        assertEquals(KEY, server.devices().last().key())
        assertEquals(200, answerTo("push-1").get("code").asInt)
    }

    @Test
    fun theNewerCommandsCarryTheirFields() {
        val backend = startBackend()
        try {
            Utils.sendOpenSocketCommand(application)
            startRequestedService()
            awaitConnection()

            val release = JsonObject().apply { addProperty("release_cycle", 2) }
            assertEquals(200, answerTo(server.send(CommandActionType.ReleaseCycle.value, release)).get("code").asInt)
            assertEquals(2, backend.device().get("releaseCycle").asInt)

            val cec = JsonObject().apply { addProperty("hdmi_cec_enabled", false) }
            assertEquals(200, answerTo(server.send(CommandActionType.ChangeHdmiCec.value, cec)).get("code").asInt)
            assertEquals(0, Settings.Global.getInt(application.contentResolver, "hdmi_control_enabled"))

            // A hidden auto network is added hidden and kept for the offline fallback.
            val network = JsonObject().apply {
                addProperty("ssid", "Lab")
                addProperty("password", "secret12")
                addProperty("security", "wpa2")
                addProperty("is_hidden", true)
            }
            assertEquals(200, answerTo(server.send(CommandActionType.AutoNetworkConfig.value, network)).get("code").asInt)
            val kept = KoinJavaComponent.get<DecryptAutoNetworkInfoUseCase>(DecryptAutoNetworkInfoUseCase::class.java)()!!
            assertEquals("Lab" to true, kept.ssid to kept.hiddenNetwork)

            assertEquals(200, answerTo(server.send(CommandActionType.OpenSettings.value, null)).get("code").asInt)
            val opened = generateSequence { shadowOf(application).nextStartedActivity }.map { it.action }
            assertTrue(Settings.ACTION_SETTINGS in opened)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun anUninstallIsAnsweredOnAFreshStart() {
        Utils.sendOpenSocketCommand(application)
        startRequestedService()
        awaitConnection()
        val uninstall = { name: String ->
            server.send(CommandActionType.UninstallApk.value, JsonObject().apply { addProperty("package_name", name) })
        }

        // Nothing to uninstall: answered as done.
        assertEquals(200, answerTo(uninstall("com.example.absent")).get("code").asInt)

        shadowOf(application.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.tool" })
        val actionId = uninstall("com.example.tool")
        reportUninstalled("com.example.tool")
        assertEquals(200, answerTo(actionId).get("code").asInt)
    }

    @Test
    fun anApkCommandWithNoUrlFailsAndDeletesNothing() {
        Utils.sendOpenSocketCommand(application)
        startRequestedService()
        awaitConnection()

        val update = server.send(CommandActionType.UpdateApk.value, null)
        assertEquals(400, answerTo(update).get("code").asInt)
        // The failed download is answered once, before the end of the update.
        val codes = { server.responses().filter { it.get("remote_action_id")?.asString == update }.map { it.get("code").asInt } }
        awaitOnMainLooper { 200 in codes() }
        assertEquals(listOf(400, 200), codes())
        val noUrl = JsonObject().apply { addProperty("apk_url", "") }
        assertEquals(400, answerTo(server.send(CommandActionType.InstallApk.value, noUrl)).get("code").asInt)
        // The empty path names no downloaded APK: the working directory is left whole.
        assertTrue(File("pom.xml").exists())
    }

    @Test
    fun aScreencastAsksForConsentThenSendsFrames() {
        Utils.sendOpenSocketCommand(application)
        startRequestedService()
        awaitConnection()

        val actionId = server.send(CommandActionType.Screencast.value, null)
        var intent: Intent? = null
        awaitOnMainLooper { shadowOf(application).nextStartedActivity?.also { intent = it } != null }
        assertEquals(MainHelpAndSupportActivity::class.java.name, intent!!.component?.className)
        giveScreencastConsent(intent!!)

        val frame = answerTo(actionId)
        assertEquals(200, frame.get("code").asInt)
        val image = Base64.decode(frame.get("image").asString, Base64.DEFAULT)
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.size))
    }

    private companion object {
        const val KEY = "remote-key"
    }
}

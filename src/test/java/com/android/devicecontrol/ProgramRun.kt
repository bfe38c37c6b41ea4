package com.android.devicecontrol

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.android.devicecontrol.remoteassistance.model.command.CommandActionType
import com.android.devicecontrol.services.DCFirebaseMessagingService
import com.android.devicecontrol.services.RemoteAssistanceService
import com.android.devicecontrol.ui.helpscreen.MainHelpAndSupportActivity
import com.android.devicecontrol.works.HelpSyncWork
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendStandIn
import stubs.backend.RemoteAssistanceStandIn

/**
 * The program's start (README): the stand-in back end and remote-assistance server from stubs/ on this
 * machine, then the app under Robolectric from its manifest. DeviceControl is created, the background chain
 * runs, the launcher opens, a push opens the remote session and commands sent through the stand-in are
 * answered. Screenshots go to app/target/screenshots. Surefire runs it only when named: -Dtest=ProgramRun.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramRun {

    companion object {
        private const val KEY = "local-remote-key"
        private lateinit var backend: BackendStandIn
        private lateinit var remote: RemoteAssistanceStandIn

        @BeforeClass
        @JvmStatic
        fun startStandIns() {
            val folder = Files.createDirectories(Paths.get("target/backend"))
            val bootstrap = JsonParser.parseString(
                Files.readString(Paths.get("../src/main/res/raw/default_configs3.json"))
            ).asJsonObject
            bootstrap.getAsJsonObject("configs").getAsJsonObject("remote").addProperty("secretKey", KEY)
            val file = folder.resolve("bootstrap.json")
            Files.writeString(file, bootstrap.toString())
            backend = BackendStandIn(BackendStandIn.DEFAULT_PORT, file, folder).start()
            remote = RemoteAssistanceStandIn(RemoteAssistanceStandIn.DEFAULT_PORT, KEY).start()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIns() {
            remote.stop()
            backend.stop()
        }
    }

    private val application get() = RuntimeEnvironment.getApplication()

    private fun works(): List<WorkInfo> = WorkManager.getInstance(application).getWorkInfos(
        WorkQuery.fromStates(*WorkInfo.State.values())
    ).get()

    private fun screenshot(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    @Test
    fun run() {
        println("DeviceControl created from the manifest: ${DeviceControl.getInstance().javaClass.name}")

        awaitOnMainLooper(120) {
            works().filter { HelpSyncWork::class.java.name in it.tags }.all { it.state.isFinished }
        }
        works().forEach { println("work: ${it.tags.first { tag -> tag.contains('.') }} ${it.state}") }

        val launcher = Robolectric.buildActivity(MainHelpAndSupportActivity::class.java).setup()
        // The launcher asks the back end for its bootstrap on background threads.
        val shown = System.currentTimeMillis() + 5000
        awaitOnMainLooper { System.currentTimeMillis() > shown }
        screenshot(launcher.get().window.decorView, "launcher")

        DCFirebaseMessagingService().onMessageReceived(
            RemoteMessage.Builder("box@fcm.googleapis.com").setData(
                mapOf(
                    "device_id" to "box",
                    "remote_session_id" to "session-1",
                    "remote_action_id" to "push-1",
                    "remote_action_type" to CommandActionType.OpenSocket.value.toString()
                )
            ).build()
        )
        val started = generateSequence { shadowOf(application).nextStartedService }
            .first { it.component?.className == RemoteAssistanceService::class.java.name }
        Robolectric.buildService(RemoteAssistanceService::class.java, Intent(started)).create().startCommand(0, 1)
        check(remote.awaitConnection(60, SECONDS)) { "the app did not connect to the remote-assistance stand-in" }

        for (type in listOf(CommandActionType.Ping, CommandActionType.DeviceStatus)) {
            val id = remote.send(type.value, null)
            println("answer to $type: ${remote.awaitResponse(id, 120, SECONDS)}")
        }
        backend.received().forEach { println("back end received: ${it.method()} ${it.path()}") }
    }
}

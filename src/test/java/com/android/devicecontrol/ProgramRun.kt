package com.android.devicecontrol

import android.app.Service
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Button
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.android.devicecontrol.core.addons.IDeviceLock
import com.android.devicecontrol.remoteassistance.model.command.CommandActionType
import com.android.devicecontrol.services.DCFirebaseMessagingService
import com.android.devicecontrol.ui.helpscreen.MainHelpAndSupportActivity
import com.android.devicecontrol.ui.lockScreen.DeviceLockedActivity
import com.android.devicecontrol.ui.settings.DeviceSettingsActivity
import com.android.devicecontrol.works.HelpSyncWork
import com.android.devicecontrol.works.RegisterPushServicesWork
import com.brimevia.services.data.repository.ISmartLogsRepository
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tellato.bugtracker.service.BugTrackerService
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import java.util.Base64
import java.util.concurrent.TimeUnit.SECONDS
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubs.backend.BackendStandIn
import stubs.backend.RemoteAssistanceStandIn

/**
 * The program's start (README): the stand-in back end and remote-assistance server from stubs/ on this
 * machine, then the app under Robolectric from its manifest. DeviceControl is created, the background chain
 * runs, the launcher opens, a push opens the remote session, commands sent through the stand-in are
 * answered, and a lock opens the lock screen, which its refresh closes. Screenshots go to
 * app/target/screenshots. Surefire runs it only when named: -Dtest=ProgramRun.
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
            // The box's factory serial, which identifies it to the back end; Robolectric's build has none.
            ShadowBuild.setSerial("SN0000000001")
            val folder = Files.createDirectories(Paths.get("target/backend"))
            val bootstrap = JsonParser.parseString(
                Files.readString(Paths.get("../src/main/res/raw/default_configs3.json"))
            ).asJsonObject
            bootstrap.getAsJsonObject("configs").getAsJsonObject("remote").addProperty("secretKey", KEY)
            // Push through Pushy: Firebase's token needs Google Play services, which this machine lacks.
            bootstrap.getAsJsonObject("configs").getAsJsonObject("push").addProperty("platform", "pushy")
            val file = folder.resolve("bootstrap.json")
            Files.writeString(file, bootstrap.toString())
            backend = BackendStandIn(BackendStandIn.DEFAULT_PORT, file, folder).start()
            remote = RemoteAssistanceStandIn(RemoteAssistanceStandIn.DEFAULT_PORT, KEY).start()
            // What an operator publishes for the box: a notification shown after boot.
            backend.publishNotification(JsonParser.parseString(
                """{"id":"boot-1","frequency":"boot","position":"center","type":"popup","title":"Welcome",
                "message":"This box is looked after remotely.","dismissText":"OK","dismissTime":5}"""
            ).asJsonObject)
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

    /** Robolectric keeps the services that the app starts; they run here as Android would run them. */
    @Suppress("UNCHECKED_CAST")
    private fun runStartedServices() {
        while (true) {
            val intent = shadowOf(application).nextStartedService ?: return
            println("service started: ${intent.component?.className}")
            val service = Class.forName(intent.component!!.className) as Class<Service>
            Robolectric.buildService(service, Intent(intent)).create().startCommand(0, 1)
        }
    }

    @Test
    fun run() {
        println("DeviceControl created from the manifest: ${DeviceControl.getInstance().javaClass.name}")

        // The periodic sync has run once when it waits again, its next run hours away.
        awaitOnMainLooper(120) {
            works().any {
                HelpSyncWork::class.java.name in it.tags && it.state == WorkInfo.State.ENQUEUED &&
                    it.nextScheduleTimeMillis > System.currentTimeMillis() + 3_600_000
            }
        }
        runStartedServices()
        val scheduled = System.currentTimeMillis() + 5000
        awaitOnMainLooper { System.currentTimeMillis() > scheduled }
        works().forEach { println("work: ${it.tags.first { tag -> tag.contains('.') }} ${it.state}") }

        // The box's wired network comes up with Internet access, which the works that need a network wait for.
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
        // A minute on (the main looper's clock moves with it), the push registration and the boot sync of
        // notifications have run.
        // The box lets its management agent draw over other apps, where the notifications show.
        ShadowSettings.setCanDrawOverlays(true)
        val bootSync = { WorkManager.getInstance(application).getWorkInfosForUniqueWork("CustomNotificationsWork-syncBoot").get() }
        awaitOnMainLooper(120) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            bootSync().all { it.state.isFinished } &&
                works().filter { RegisterPushServicesWork::class.java.name in it.tags }.all { it.state.isFinished }
        }
        bootSync().forEach { println("notifications boot sync: ${it.state}") }
        println("push registration: ${backend.lastBody("PUT", "/api/device/push")}")
        runStartedServices()
        val overlays = { Shadow.extract<ShadowWindowManagerImpl>(application.getSystemService(WindowManager::class.java)).views }
        awaitOnMainLooper { overlays().isNotEmpty() }
        screenshot(overlays().first(), "notification")

        val launcher = Robolectric.buildActivity(MainHelpAndSupportActivity::class.java).setup()
        // The launcher asks the back end for its bootstrap on background threads.
        val shown = System.currentTimeMillis() + 5000
        awaitOnMainLooper { System.currentTimeMillis() > shown }
        screenshot(launcher.get().window.decorView, "launcher")

        Robolectric.buildService(DCFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("box@fcm.googleapis.com").setData(
                mapOf(
                    "device_id" to "box",
                    "remote_session_id" to "session-1",
                    "remote_action_id" to "push-1",
                    "remote_action_type" to CommandActionType.OpenSocket.value.toString()
                )
            ).build()
        )
        runStartedServices()
        check(remote.awaitConnection(60, SECONDS)) { "the app did not connect to the remote-assistance stand-in" }
        // The device settings screen, with the connection indicator's badges now that the socket is connected.
        val settings = Robolectric.buildActivity(DeviceSettingsActivity::class.java).setup()
        val connected = System.currentTimeMillis() + 3000
        awaitOnMainLooper { System.currentTimeMillis() > connected }
        screenshot(settings.get().window.decorView, "settings")

        val commands = listOf(
            CommandActionType.Ping.value to null,
            CommandActionType.DeviceStatus.value to null,
            CommandActionType.Volume.value to JsonObject().apply { addProperty("volume_index", 5) },
            CommandActionType.KeyPress.value to JsonObject().apply { addProperty("key_code", KeyEvent.KEYCODE_DPAD_DOWN) },
            CommandActionType.ReleaseCycle.value to JsonObject().apply { addProperty("release_cycle", 2) },
            CommandActionType.ChangeHdmiCec.value to JsonObject().apply { addProperty("hdmi_cec_enabled", false) },
            CommandActionType.OpenSettings.value to null,
            999 to null
        )
        // A key press reaches the focused window on the main thread, which runs meanwhile.
        val answersTo = { id: String -> remote.responses().filter { it.get("remote_action_id")?.asString == id } }
        for ((type, fields) in commands) {
            val id = remote.send(type, fields)
            awaitOnMainLooper(120) { answersTo(id).isNotEmpty() }
            println("answer to $type: ${answersTo(id).first()}")
        }
        println("release cycle at the back end: ${backend.device().get("releaseCycle")}")
        println("HDMI-CEC on: ${Settings.Global.getInt(application.contentResolver, "hdmi_control_enabled")}")
        println("activity started: ${shadowOf(application).nextStartedActivity.action}")

        // The screen shown, as the back end gets it.
        val screenshot = remote.send(CommandActionType.Screenshot.value, null)
        awaitOnMainLooper(120) { answersTo(screenshot).isNotEmpty() }
        val image = Base64.getDecoder().decode(answersTo(screenshot).first().get("image").asString)
        val file = File("target/screenshots/remote-screenshot.png")
        file.outputStream().use { BitmapFactory.decodeByteArray(image, 0, image.size).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("answer to Screenshot: ${image.size} bytes of JPEG, drawn in ${file.absolutePath}")

        // A screencast asks for consent on the help screen, then sends frames until playback 0 stops it.
        val screencast = remote.send(CommandActionType.Screencast.value, null)
        awaitOnMainLooper { shadowOf(application).peekNextStartedActivity() != null }
        giveScreencastConsent(shadowOf(application).nextStartedActivity)
        awaitOnMainLooper { answersTo(screencast).size >= 2 }
        remote.send(CommandActionType.Screencast.value, JsonObject().apply { addProperty("playback", 0) })
        println("screencast frames received: ${answersTo(screencast).size}, the first of ${answersTo(screencast).first().get("image").asString.length} Base64 characters")

        // An app on the box uninstalled: the installer reports to the app, as the system does.
        shadowOf(application.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.tool" })
        val uninstall = remote.send(CommandActionType.UninstallApk.value, JsonObject().apply { addProperty("package_name", "com.example.tool") })
        reportUninstalled("com.example.tool")
        awaitOnMainLooper { answersTo(uninstall).isNotEmpty() }
        println("answer to UninstallApk: ${answersTo(uninstall).first()}")
        // The speed test answers its progress, then the figures measured against the stand-in.
        val speedTest = remote.send(CommandActionType.SpeedTest.value, null)
        awaitOnMainLooper(120) { answersTo(speedTest).any { it.get("code").asInt == 200 } }
        println("first answer to SpeedTest: ${answersTo(speedTest).first()}")
        println("last answer to SpeedTest: ${answersTo(speedTest).last()}")

        // A lock opens the lock screen; its refresh unlocks the box once the back end says unlocked.
        val lock = remote.send(CommandActionType.DeviceLock.value, null)
        awaitOnMainLooper { answersTo(lock).isNotEmpty() }
        println("answer to DeviceLock: ${answersTo(lock).first()}")
        val opened = shadowOf(application).nextStartedActivity
        println("activity started: ${opened.component?.className}")
        val lockScreen = Robolectric.buildActivity(DeviceLockedActivity::class.java, opened).setup().get()
        screenshot(lockScreen.window.decorView, "lock")
        backend.setLocked(false)
        lockScreen.findViewById<Button>(R.id.btRefresh)!!.performClick()
        awaitOnMainLooper { lockScreen.isFinishing }
        println("lock screen closed after refresh, locked: ${IDeviceLock.javaInstance.isLocked}")

        // A status report, with an upload policy that the back end hands out: a zip lands at the upload target.
        // The box's bug-tracker service, another app, gives the bug report.
        val bugTracker = Intent().setClassName("com.tellato.bugtracker", BugTrackerService::class.java.name)
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
            bugTracker, bugTracker.component, Robolectric.setupService(BugTrackerService::class.java).onBind(bugTracker)
        )
        val policy = runBlocking { KoinJavaComponent.get<ISmartLogsRepository>(ISmartLogsRepository::class.java).refreshPostPolicy() }
        // With the bug report: the logs alone are recorded for nine minutes.
        val fields = JsonParser.parseString(policy).asJsonObject.apply { addProperty("withoutDialog", false) }
        val report = remote.send(CommandActionType.StatusReport.value, fields)
        awaitOnMainLooper(120) { answersTo(report).isNotEmpty() }
        println("answer to StatusReport: ${answersTo(report).first()}")
        backend.uploads().forEach { println("uploaded: ${it.key()} (${it.content().size} bytes)") }

        // A bulk action comes by push: stored, run as its command, then confirmed at the back end.
        Robolectric.buildService(DCFirebaseMessagingService::class.java).get().onMessageReceived(
            RemoteMessage.Builder("box@fcm.googleapis.com").setData(
                mapOf(
                    "device_id" to "box",
                    "bulk_action_id" to "bulk-1",
                    "remote_action_type" to CommandActionType.Ping.value.toString()
                )
            ).build()
        )
        runStartedServices()
        awaitOnMainLooper { backend.lastBody("POST", "/api/device/bulk-actions/confirm") != null }
        println("bulk action confirmed: ${backend.lastBody("POST", "/api/device/bulk-actions/confirm")}")
        println("app version sent: ${backend.lastBody("PUT", "/api/device/app")}")
        backend.received().forEach { println("back end received: ${it.method()} ${it.path()}") }
    }
}

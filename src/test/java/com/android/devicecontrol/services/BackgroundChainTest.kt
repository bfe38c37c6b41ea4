package com.android.devicecontrol.services

import android.content.Intent
import android.os.Environment
import android.os.Parcel
import android.os.Looper
import android.provider.Settings
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.android.devicecontrol.R
import com.android.devicecontrol.receivers.AppUpdatesReceiver
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.ui.lockScreen.DeviceLockedActivity
import com.android.devicecontrol.utils.Preferences
import com.brimevia.services.newapiretrofit.models.AppData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/** The chain from the bootstrap of HelpOperationsService to the works it queues, against the stand-in back end. */
@RunWith(RobolectricTestRunner::class)
class BackgroundChainTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val application get() = RuntimeEnvironment.getApplication()
    private lateinit var workManager: WorkManager
    private var backend: BackendStandIn? = null

    @Before
    fun setUp() {
        // Robolectric's box has no serial number: the app names itself by the Android ID, which a box always has.
        Settings.Secure.putString(application.contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071")
        WorkManagerTestInitHelper.initializeTestWorkManager(
            application, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        workManager = WorkManager.getInstance(application)
    }

    @After
    fun tearDown() {
        backend?.stop()
        resetProgram()
    }

    @Test
    fun theBootstrapSchedulesItsWorksWhichReportToTheBackend() {
        startBackend()
        bootstrap()

        for (name in listOf("DeviceControlUpdateWork", "SetRomInfoWorker", "AppsUpdateWork", "SelfUpdateWork",
            "GetPermissionsWork", "GetStatusInfoWork")) {
            assertEquals(name, WorkInfo.State.ENQUEUED, awaitWork(name).state)
        }

        run("DeviceControlUpdateWork")
        val app = await { backend!!.lastBody("PUT", "/api/device/app") }.asJsonObject
        assertEquals(application.packageName, app.get("packageName").asString)
        assertEquals("2.0.80.9", app.get("version").asString)
        run("SetRomInfoWorker")
        await { backend!!.lastBody("PUT", "/api/device/rom/version") }
    }

    @Test
    fun aLockInTheBootstrapOpensTheLockScreenAndAnUnlockClosesIt() {
        startBackend { add("lock", JsonParser.parseString("""{"developerMode":true,"interval":5}""")) }
        Settings.Global.putInt(application.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        bootstrap()

        run("LockDeviceWork")
        val lockScreen = await {
            shadowOf(application).nextStartedActivity?.takeIf { it.component?.className == DeviceLockedActivity::class.java.name }
        }
        assertTrue(Preferences.getBooleanPreference("sys.deviceLocked", false))
        val screen = Robolectric.buildActivity(DeviceLockedActivity::class.java, lockScreen).setup()
        assertFalse(screen.get().isFinishing)

        // The developer mode is off again and the back end unlocks: the periodic check unlocks the box.
        Settings.Global.putInt(application.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0)
        await { backend!!.device().get("locked")?.asBoolean?.takeIf { it } }
        backend!!.setLocked(false)
        bootstrap()
        run("CheckLockStatusWork")
        await { true.takeUnless { Preferences.getBooleanPreference("sys.deviceLocked", true) } }

        // Back in front, the lock screen sees the unlock and closes.
        screen.pause().resume()
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun anAppListedByTheBackendIsDownloadedAndHandedToTheInstaller() {
        startBackend()
        backend!!.publishApp("com.example.tool", "3", ByteArray(20_000) { it.toByte() })
            .addProperty("uninstallPrevious", true)
        // The shared Download folder the APKs go to, as on the boxes.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()
        bootstrap()

        run("AppsUpdateWork")
        val installer = application.packageManager.packageInstaller
        await { installer.allSessions.firstOrNull { it.appPackageName == "com.example.tool" } }
        // No previous version was installed: that part of the batch is done, and the status follows.
        await { backend!!.lastBody("PUT", "/api/device/status") }
    }

    @Test
    fun aNewerVersionOfThisAppGoesThroughTheAppAddOnToTheInstaller() {
        startBackend()
        backend!!.publishApp(application.packageName, "999999", ByteArray(20_000) { it.toByte() })
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()
        bootstrap()

        run("SelfUpdateWork")
        val installer = application.packageManager.packageInstaller
        await { installer.allSessions.firstOrNull { it.appPackageName == application.packageName } }
    }

    @Test
    fun anAppsMaintenanceWindowCrossesAParcel() {
        val app = AppData(packageName = "com.example.tool").apply {
            maintenanceStatus = true
            maintenanceWeeklyMonday = true
            maintenanceTimeZone = "UTC"
            maintenanceStartTime = "02:00"
            maintenanceEndTime = "04:00"
        }
        val parcel = Parcel.obtain().apply { app.writeToParcel(this, 0); setDataPosition(0) }
        assertEquals(app.toString(), AppData.CREATOR.createFromParcel(parcel).toString())
    }

    @Test
    fun anInstallResultReachingAReceiverWithoutTheAppAddOnIsDropped() {
        val receiver = object : AppUpdatesReceiver(null) { val receiver get() = broadcastReceiver }.receiver
        receiver.onReceive(application, Intent("com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED")
            .putExtra("com.android.devicecontrol.EXTRA_PACKAGE_NAME2", "com.example.tool"))
    }

    /** The stand-in back end with the offline bootstrap of the app, its configs changed by [configs]. */
    private fun startBackend(configs: JsonObject.() -> Unit = {}) {
        val text = application.resources.openRawResource(R.raw.default_configs3).bufferedReader().use { it.readText() }
        val bootstrap = JsonParser.parseString(text).asJsonObject
        bootstrap.getAsJsonObject("configs").configs()
        val file = folder.newFile("bootstrap.json").apply { writeText(bootstrap.toString()) }
        backend = BackendStandIn(BackendStandIn.DEFAULT_PORT, file.toPath(), folder.newFolder("backend").toPath()).start()
    }

    /** Starts HelpOperationsService, as HelpSyncWork does, and waits until it has queued the works and stopped. */
    private fun bootstrap() {
        val service = Robolectric.buildService(HelpOperationsService::class.java).create().startCommand(0, 1).get()
        await { true.takeIf { shadowOf(service).isStoppedBySelf } }
    }

    /** Lets the queued work of that unique name run: its delay and constraints are met. */
    private fun run(name: String) {
        val work = awaitWork(name)
        val driver = WorkManagerTestInitHelper.getTestDriver(application)!!
        if (work.initialDelayMillis > 0) driver.setInitialDelayMet(work.id)
        driver.setAllConstraintsMet(work.id)
    }

    private fun awaitWork(name: String): WorkInfo =
        await { workManager.getWorkInfosForUniqueWork(name).get().firstOrNull { !it.state.isFinished } }

    private fun <T : Any> await(seconds: Int = 30, block: () -> T?): T {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            block()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "Not reached within $seconds s" }
            Thread.sleep(100)
        }
    }
}

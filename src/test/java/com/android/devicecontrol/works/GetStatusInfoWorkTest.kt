package com.android.devicecontrol.works

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.content.ContextWrapper
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.NetworkInfo.DetailedState
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.CpuUsageInfo
import android.os.HardwarePropertiesManager
import android.os.IHardwarePropertiesManager
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.android.devicecontrol.domain.usecase.ISpeedTestUseCase
import com.android.devicecontrol.hardware.getCpuLoad
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.startBackend
import com.android.devicecontrol.utils.getDeviceStatus
import com.brimevia.services.newapiretrofit.models.SpeedTest
import com.google.gson.JsonObject
import java.io.IOException
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class GetStatusInfoWorkTest {

    private val application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        // The box's serial number, which identifies it to the back end.
        ShadowBuild.setSerial(SERIAL)
        backend = startBackend()
    }

    @After
    fun tearDown() {
        resetProgram()
        backend.stop()
    }

    @Test
    fun theStatusTheDeviceReportsReachesTheBackEnd() {
        shadowOf(application.getSystemService(WifiManager::class.java)).setConnectionInfo(
            ShadowWifiInfo.newInstance().also { wifi ->
                shadowOf(wifi).setSSID("Lab")
                shadowOf(wifi).setRssi(-60)
                shadowOf(wifi).setFrequency(5180)
            }
        )
        val configuration = UsbConfiguration(1, "Default", 0, 100).apply {
            setInterfaces(arrayOf(UsbInterface(0, 0, "Keyboard", 3, 1, 1)))
        }
        shadowOf(application.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(
            UsbDevice.Builder(
                "/dev/bus/usb/001/002", 0x046d, 0xc31c, 0, 0, 0, "Logitech", "USB Keyboard", "1.10",
                arrayOf(configuration), null, false, false, false, false, false
            ).build(IUsbSerialReader.Default()),
            true
        )
        shadowOf(application.getSystemService(LocationManager::class.java)).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 38.72
                longitude = -9.14
                time = System.currentTimeMillis()
            }
        )
        shadowOf(application.getSystemService(ActivityManager::class.java)).setProcesses(
            listOf(RunningAppProcessInfo(PLAYER, 4242, null).apply {
                importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            })
        )
        installPlayer()

        val result = runBlocking { TestListenableWorkerBuilder<GetStatusInfoWork>(application).build().doWork() }

        assertEquals(ListenableWorker.Result.success(), result)
        val status = backend.lastBody("PUT", "/api/device/status").asJsonObject
        assertEquals(Build.VERSION.RELEASE, status.obj("identification")["android_version"].asString)
        assertEquals(SERIAL, status.obj("identification")["serial_number"].asString)
        assertEquals(
            application.resources.displayMetrics.densityDpi,
            status.obj("display")["density_dpi"].asInt
        )
        val wireless = status.obj("network").obj("wireless")
        assertEquals("Lab", wireless["ssid"].asString)
        assertEquals("5 GHz", wireless["band"].asString)
        val process = status.obj("processes")["processes"].asJsonArray.single().asJsonObject
        assertEquals(PLAYER, process["name"].asString)
        assertEquals(4242, process["pid"].asInt)
        val usb = status.obj("resources")["usb"].asJsonArray.single().asJsonObject
        assertEquals("USB Keyboard", usb["product_name"].asString)
        assertEquals("Keyboard", usb["configurations"].asJsonArray[0].asJsonObject["interfaces"].asJsonArray[0].asJsonObject["name"].asString)
        assertEquals(38.72, status.obj("location").obj("region")["latitude"].asDouble, 0.0)
        val apps = status.obj("apps")
        assertEquals(PLAYER, apps["foreground_package"].asString)
        val player = apps["apps"].asJsonArray.map { it.asJsonObject }.single { it["id"].asString == PLAYER }
        assertEquals("1.2", player["version_name"].asString)
        assertEquals(12, player["version_code"].asLong)
        assertEquals(2048L + 512L, player["storage_used"].asLong)
    }

    @Test
    fun aRemovedAppIsMarkedUninstalledInTheNextStatus() {
        installPlayer()
        val status = { runBlocking { TestListenableWorkerBuilder<GetStatusInfoWork>(application).build().doWork() } }
        status()

        // The system removes the app and says so.
        shadowOf(application.packageManager).removePackage(PLAYER)
        application.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:$PLAYER")))
        shadowOf(Looper.getMainLooper()).idle()
        status()

        val uninstalled = backend.lastBody("PUT", "/api/device/status").asJsonObject.obj("apps")["uninstalled_apps"]
        assertEquals(PLAYER, uninstalled.asJsonArray.single().asJsonObject["id"].asString)
    }

    @Test
    fun aFailedSpeedTestStillLeavesTheStatusSent() {
        loadKoinModules(module {
            single<ISpeedTestUseCase> {
                object : ISpeedTestUseCase {
                    override suspend fun execute(remoteActionId: String?, speedTest: SpeedTest?) = throw IOException("no server")
                }
            }
        })

        val result = runBlocking { TestListenableWorkerBuilder<GetStatusInfoWork>(application).build().doWork() }

        assertEquals(ListenableWorker.Result.success(), result)
        assertNotNull(backend.lastBody("PUT", "/api/device/status"))
    }

    @Test
    fun statusUtilsBuildTheStatusOfABoxWithNoVpn() {
        assertFalse(runBlocking { getDeviceStatus(application) }.network.vpn.isAvailable)
    }

    @Test
    fun theCpuLoadIsTheShareOfTimeTheCoresWereActive() {
        // Four cores, 20 days up, 15 of them busy.
        val day = 86_400_000L
        val usages = Array(4) { CpuUsageInfo(15 * day, 20 * day) }
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IHardwarePropertiesManager::class.java)) { _, method, _ ->
            usages.takeIf { method.name == "getCpuUsages" }
        } as IHardwarePropertiesManager
        val box = object : ContextWrapper(application) {
            override fun getSystemService(name: String): Any? =
                if (name == Context.HARDWARE_PROPERTIES_SERVICE) HardwarePropertiesManager(application, service) else super.getSystemService(name)
        }

        assertEquals(75, box.getCpuLoad())
    }

    @Test
    fun aConnectingEthernetAndAnAppWithNoVersionNameAreReported() {
        shadowOf(application.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(DetailedState.CONNECTING, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTING)
        )
        shadowOf(application.packageManager).installPackage(PackageInfo().apply {
            packageName = TOOL
            longVersionCode = 3
            applicationInfo = ApplicationInfo().apply { packageName = TOOL; storageUuid = StorageManager.UUID_DEFAULT }
        })
        shadowOf(application.getSystemService(StorageStatsManager::class.java)).addStorageStats(
            StorageManager.UUID_DEFAULT, TOOL, Process.myUserHandle(),
            StorageStats().apply { codeBytes = 4096; dataBytes = 1024; cacheBytes = 256 }
        )

        runBlocking { TestListenableWorkerBuilder<GetStatusInfoWork>(application).build().doWork() }

        val status = backend.lastBody("PUT", "/api/device/status").asJsonObject
        assertEquals(1, status.obj("network").obj("ethernet")["status"].asInt)
        val tool = status.obj("apps")["apps"].asJsonArray.map { it.asJsonObject }.single { it["id"].asString == TOOL }
        assertEquals(4096L + 1024L, tool["storage_used"].asLong)
    }

    /** The player app, with its APK and data on disk. */
    private fun installPlayer() {
        val installed = Files.createTempDirectory("player").toFile()
        val apk = installed.resolve("base.apk").apply { writeBytes(ByteArray(2048)) }
        val data = installed.resolve("data").apply { mkdirs(); resolve("settings").writeBytes(ByteArray(512)) }
        shadowOf(application.packageManager).installPackage(PackageInfo().apply {
            packageName = PLAYER
            versionName = "1.2"
            longVersionCode = 12
            firstInstallTime = 1_700_000_000_000
            lastUpdateTime = 1_700_000_000_000
            applicationInfo = ApplicationInfo().apply {
                packageName = PLAYER
                enabled = true
                sourceDir = apk.path
                dataDir = data.path
            }
        })
    }

    private fun JsonObject.obj(name: String): JsonObject = getAsJsonObject(name)

    private companion object {
        const val SERIAL = "SN0123456789"
        const val PLAYER = "com.example.player"
        const val TOOL = "com.example.tool"
    }
}

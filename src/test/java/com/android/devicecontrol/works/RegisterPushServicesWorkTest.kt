package com.android.devicecontrol.works

import android.provider.Settings
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.startBackend
import com.brimevia.services.data.model.connection.DeviceConnectionStatus
import com.brimevia.services.utils.DeviceConnectionHelper
import kotlinx.coroutines.runBlocking
import me.pushy.sdk.Pushy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class RegisterPushServicesWorkTest {

    private val application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        // Robolectric's box has no serial number: the app names itself by the Android ID, which a box always has.
        Settings.Secure.putString(application.contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071")
        backend = startBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
        resetProgram()
    }

    private fun runWork(vararg data: Pair<String, String>): Result = runBlocking {
        TestListenableWorkerBuilder<RegisterPushServicesWork>(application)
            .setInputData(workDataOf(*data))
            .build()
            .doWork()
    }

    private fun postedToken(): String? =
        backend.lastBody("PUT", "/api/device/push")?.asJsonObject?.get("notificationId")?.asString

    @Test
    fun pushyRegistrationPostsTheTokenToTheBackEnd() {
        assertEquals(Result.success(), runWork("extra_platform_name" to "pushy"))

        assertEquals(Pushy.getDeviceCredentials(application).token, postedToken())
        assertEquals(DeviceConnectionStatus.GREEN, DeviceConnectionHelper.get()?.pushStatus)
    }

    @Test
    fun aFirstRunWithoutPlatformRegistersNothing() {
        assertEquals(Result.success(), runWork())
        assertNull(postedToken())
    }
}

package com.android.devicecontrol.utils

import com.android.devicecontrol.addons.utils.errors.ILoggerError
import com.android.devicecontrol.awaitOnMainLooper
import com.android.devicecontrol.core.errors.model.ErrorFailure.ErrorFailureCode
import com.android.devicecontrol.core.errors.model.ErrorInstallFailure
import com.android.devicecontrol.resetProgram
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class LoggerErrorTest {

    private val folder = Files.createTempDirectory("backend")
    private val backend = BackendStandIn(BackendStandIn.DEFAULT_PORT, folder.resolve("none.json"), folder).start()

    @After
    fun tearDown() {
        backend.stop()
        resetProgram()
    }

    @Test
    fun anInstallFailureReachesTheBackEndWithItsCode() {
        // The box's serial number, which identifies it to the back end.
        ShadowBuild.setSerial("SN0123456789")
        GlobalContext.get().get<ILoggerError>().logError(
            ErrorInstallFailure(ErrorFailureCode.InstallUninstallErrorInstalling, "apk refused", "filter", "test")
        )
        awaitOnMainLooper { backend.lastBody("POST", "/api/device/failures/install") != null }
        val sent = backend.lastBody("POST", "/api/device/failures/install").asJsonObject
        assertEquals(1, sent.get("errorCode").asInt)
    }
}

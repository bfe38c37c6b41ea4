package com.android.devicecontrol.addons.infra.status.usecase

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.android.devicecontrol.addons.domain.status.usecase.IJsonStatusUseCase
import com.android.devicecontrol.addons.domain.status.usecase.IStatusReportUseCase
import com.android.devicecontrol.addons.utils.extensions.TimeoutCancellationException
import com.android.devicecontrol.awaitOnMainLooper
import com.android.devicecontrol.integrations.utils.SDMCBugTracker
import com.android.devicecontrol.remoteassistance.model.command.StatusReport
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.startBackend
import com.android.devicecontrol.uncaughtDuring
import com.brimevia.services.data.repository.ISmartLogsRepository
import com.brimevia.services.utils.extensions.gson
import com.tellato.bugtracker.service.BugTrackerService
import java.io.ByteArrayInputStream
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.CompletableFuture
import java.util.zip.ZipInputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class StatusReportUseCaseTest {

    private val application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn
    private val utc = TimeZone.getTimeZone("UTC")

    @Before
    fun setUp() {
        // The box's serial number, which identifies it to the back end.
        ShadowBuild.setSerial(SERIAL)
        backend = startBackend()
        // The box's bug-tracker service, which the report takes the bug report from.
        val intent = Intent().setClassName(BUG_TRACKER_PACKAGE, BugTrackerService::class.java.name)
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
            intent,
            ComponentName(BUG_TRACKER_PACKAGE, BugTrackerService::class.java.name),
            Robolectric.setupService(BugTrackerService::class.java).onBind(intent)
        )
    }

    @After
    fun tearDown() {
        resetProgram()
        backend.stop()
    }

    @Test
    fun theReportWithTheStatusJsonIsUploaded() {
        val status = runBlocking { get<IJsonStatusUseCase>(IJsonStatusUseCase::class.java).execute(null) }
        val policy = runBlocking { get<ISmartLogsRepository>(ISmartLogsRepository::class.java).refreshPostPolicy() }
        // A policy as the back end hands it out, for a report with the bug report.
        val report = gson.fromJson(policy, StatusReport::class.java).let { StatusReport(it.actionId, it.uploadPostPolicy, false) }

        val uploaded = whileMainLooperRuns { statusReportUseCase()(report, utc, Calendar.getInstance(utc)) }

        assertTrue(uploaded)
        val upload = backend.uploads().single()
        assertTrue(upload.key().endsWith("_status.zip"))
        val entries = ZipInputStream(ByteArrayInputStream(upload.content())).use { zip ->
            generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes().decodeToString() }
        }
        assertEquals(status.toString(), entries.getValue("device-control-status.json"))
        assertTrue(entries.size > 1)
    }

    @Test
    fun anExpiredPolicyThatCannotBeRenewedUploadsNothing() {
        backend.stop()
        val expired = StatusReport(
            "report-1",
            StatusReport.UploadPostPolicy(
                "device-logs",
                "2000-01-01T00:00:00Z",
                StatusReport.FormFields("policy", "algorithm", "credential", "date", "signature"),
                "http://127.0.0.1:${BackendStandIn.DEFAULT_PORT}/upload"
            ),
            false
        )

        val uploaded = runBlocking { statusReportUseCase()(expired, utc, Calendar.getInstance(utc)) }

        assertFalse(uploaded)
        assertTrue(backend.uploads().isEmpty())
    }

    @Test
    fun logsStillBeingReadWhenTheTimeoutFiresEndInTheTimeoutAlone() {
        // The logs are read 500 ms after logging starts, past the timeout of 200 ms.
        val bugTracker = SDMCBugTracker(application, loggingTimeMillis = 500, timeoutTimeMillis = 200)
        val uncaught = uncaughtDuring {
            val logs = whileMainLooperRuns { runCatching { bugTracker.getLogs { } } }
            assertTrue(logs.exceptionOrNull() is TimeoutCancellationException)
            val end = System.currentTimeMillis() + 1000
            awaitOnMainLooper { System.currentTimeMillis() > end }
        }
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    private fun statusReportUseCase() = get<IStatusReportUseCase>(IStatusReportUseCase::class.java)

    /** Runs block on another thread while this one, the main thread, delivers the service connection. */
    private fun <T> whileMainLooperRuns(block: suspend () -> T): T {
        val result = CompletableFuture.supplyAsync { runBlocking { block() } }
        while (!result.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result.get()
    }

    private companion object {
        const val SERIAL = "SN0123456789"
        const val BUG_TRACKER_PACKAGE = "com.tellato.bugtracker"
    }
}

package com.android.devicecontrol.remoteassistance

import android.content.Intent
import com.android.devicecontrol.R
import com.android.devicecontrol.awaitOnMainLooper
import com.android.devicecontrol.core.errors.model.ErrorFailure.ErrorFailureCode
import com.android.devicecontrol.core.server.ISocketIo
import com.android.devicecontrol.domain.usecase.SpeedTestUseCase
import com.android.devicecontrol.remoteassistance.model.command.CommandActionType
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.services.RemoteAssistanceService
import com.android.devicecontrol.utils.Utils
import com.brimevia.services.newapiretrofit.models.BootstrapData
import com.brimevia.services.utils.GsonInstance
import com.brimevia.services.utils.PreferenceUtils
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Collections
import java.util.concurrent.TimeUnit.SECONDS
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowBuild
import stubs.backend.BackendStandIn
import stubs.backend.RemoteAssistanceStandIn

@RunWith(RobolectricTestRunner::class)
class SpeedTestCommandTest {

    private val application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn
    private lateinit var server: RemoteAssistanceStandIn
    private var service: ServiceController<RemoteAssistanceService>? = null

    @Before
    fun setUp() {
        // The box's serial number, which identifies it to the back end.
        ShadowBuild.setSerial("SN0123456789")
        backend = BackendStandIn(
            BackendStandIn.DEFAULT_PORT, Paths.get("no-bootstrap.json"), Files.createTempDirectory("backend")
        ).start()
        server = RemoteAssistanceStandIn(RemoteAssistanceStandIn.DEFAULT_PORT, KEY).start()
    }

    @After
    fun tearDown() {
        service?.destroy()
        // Also when a port was taken and a stand-in never started, so that the next test starts afresh.
        if (::server.isInitialized) server.stop()
        if (::backend.isInitialized) backend.stop()
        resetProgram()
    }

    /** The shipped bootstrap, whose speed-test server is the stand-in back end. */
    private fun shippedBootstrap() = application.resources.openRawResource(R.raw.default_configs3).reader().use {
        GsonInstance.getInstance().gson.fromJson(it, BootstrapData::class.java)
    }

    /** Opens the remote session with the shipped bootstrap. */
    private fun openSession(speedTestServer: String? = null) {
        val bootstrap = shippedBootstrap()
        bootstrap.configs!!.remote!!.secretKey = KEY
        speedTestServer?.let { bootstrap.configs!!.speedTest!!.platform = it }
        PreferenceUtils.saveInPreferences(application, "PREF_BOOTSTRAP", bootstrap)
        Utils.sendOpenSocketCommand(application)
        val intent = generateSequence { shadowOf(application).nextStartedService }
            .first { it.component?.className == RemoteAssistanceService::class.java.name }
        service = Robolectric.buildService(RemoteAssistanceService::class.java, Intent(intent)).create().startCommand(0, 1)
        assertTrue(server.awaitConnection(30, SECONDS))
    }

    private fun answersTo(actionId: String) =
        server.responses().filter { it.get("remote_action_id")?.asString == actionId }

    @Test
    fun measuresAgainstTheStandInAndAnswersProgressThenTheResult() {
        openSession()
        val actionId = server.send(CommandActionType.SpeedTest.value, null)
        awaitOnMainLooper(60) { answersTo(actionId).any { it.get("code").asInt == 200 } }

        val answers = answersTo(actionId)
        assertEquals(106, answers.first().get("code").asInt)
        val result = answers.first { it.get("code").asInt == 200 }.getAsJsonObject("extra")
        for (figure in listOf("download", "upload", "ping")) {
            assertTrue(figure, result.get(figure).asString.replace(',', '.').toDouble() > 0)
        }
        assertEquals("127.0.0.1", result.get("ip_info").asString)
    }

    @Test
    fun eachAnswerKeepsTheFiguresAsTheyStoodWhenItWasSent() {
        // Each answer handed to the socket, with its text at that moment.
        val sent = Collections.synchronizedList(mutableListOf<Pair<String, Any?>>())
        @Suppress("UNCHECKED_CAST")
        val appSocket = KoinJavaComponent.get<ISocketIo<*, *>>(ISocketIo::class.java) as ISocketIo<Any?, Any?>
        val socket = object : ISocketIo<Any?, Any?> by appSocket {
            override suspend fun sendResponse(
                actionId: String, code: Int, errorMessage: String?, extra: Any?, image: String?, statusPayload: Any?
            ) {
                sent += extra.toString() to extra
            }
        }

        assertNotNull(runBlocking { SpeedTestUseCase(application, socket).execute("speed-1", shippedBootstrap().configs!!.speedTest) })
        val answers = synchronized(sent) { sent.toList() }
        assertTrue(answers.size > 1)
        // socket.io writes an answer out later: the figures that came after it must not be in it.
        answers.forEach { (asSent, extra) -> assertEquals(asSent, extra.toString()) }
    }

    @Test
    fun anUnreachableSpeedTestServerAnswersTheErrorCode() {
        val closedPort = ServerSocket(0).use { it.localPort }
        openSession("http://127.0.0.1:$closedPort/speedtest/")
        val actionId = server.send(CommandActionType.SpeedTest.value, null)

        val answer = server.awaitResponse(actionId, 30, SECONDS)!!
        assertEquals(ErrorFailureCode.SpeedTestErrorSocket.code, answer.get("code").asInt)
        assertEquals(application.getString(R.string.speed_test_error), answer.get("error_message").asString)
    }

    private companion object {
        const val KEY = "remote-key"
    }
}

package com.android.devicecontrol.repository

import android.net.ConnectivityManager
import com.android.devicecontrol.awaitOnMainLooper
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.uncaughtDuring
import com.brimevia.services.data.model.ApiError
import com.brimevia.services.newapiretrofit.Provision
import com.brimevia.services.newapiretrofit.models.BootstrapData
import com.brimevia.services.newapiretrofit.models.Consent
import com.brimevia.services.newapiretrofit.models.Locked
import com.brimevia.services.newapiretrofit.models.Uuid
import com.brimevia.services.utils.PreferenceUtils
import java.nio.file.Files
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class BootstrapTest {

    private val application get() = RuntimeEnvironment.getApplication()
    private var backend: BackendStandIn? = null

    @After
    fun tearDown() {
        backend?.stop()
        resetProgram()
    }

    private fun cached() = PreferenceUtils.getFromPreferences(application, "PREF_BOOTSTRAP", BootstrapData::class.java)

    private fun bootstrap(): Any? {
        var answer: Any? = null
        Repository.getInstance().bootStrap(object : IRepositoryResponse {
            override fun onSuccess(`object`: Any) { answer = `object` }
            override fun onError(error: ApiError?) { answer = error ?: "error" }
        })
        awaitOnMainLooper { answer != null }
        return answer
    }

    @Test
    fun withNothingCachedTheOfflineBootstrapComesFromTheRawFile() {
        assertNull(cached())
        val bootstrap = Repository.getInstance().loadOfflineBootstrap()
        assertEquals(true, bootstrap.configs?.push?.isEnabled)
        assertNotNull(bootstrap.device)
    }

    @Test
    fun withoutANetworkTheBootstrapIsTheOfflineOneAndNothingIsAsked() {
        val connectivity = application.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = bootstrap() as BootstrapData
        assertEquals(Repository.getInstance().loadOfflineBootstrap().configs, offline.configs)
    }

    @Test
    fun theBootstrapFetchedFromTheBackEndIsCachedAndServesWhenTheBackEndIsGone() {
        // The box's serial number, which identifies it to the back end.
        ShadowBuild.setSerial("SN0123456789")
        val folder = Files.createTempDirectory("backend")
        val file = folder.resolve("bootstrap.json")
        Files.writeString(file, """{"configs":{"status":{"interval":7}},"device":{"releaseCycle":3},"ui":{}}""")
        backend = BackendStandIn(BackendStandIn.DEFAULT_PORT, file, folder).start()

        val fetched = bootstrap() as BootstrapData
        assertEquals(7, fetched.configs!!.status!!.interval)
        assertEquals(7, cached()!!.configs!!.status!!.interval)

        backend!!.stop()
        backend = null
        val offline = bootstrap() as BootstrapData
        assertEquals(7, offline.configs!!.status!!.interval)
    }

    @Test
    fun aFailedRequestSentWithoutACallbackIsOnlyLogged() {
        // No back end: each request fails. An instance of its own, as the shared one keeps this test's back-end client.
        val uncaught = uncaughtDuring {
            Repository().apply {
                setLockStatus(Locked(true), null)
                setConsent(Consent(), null)
                setUuid(Uuid(), null)
                setProvisionId(Provision(), null)
            }
            awaitOnMainLooper { ShadowLog.getLogsForTag("Repository").count { it.msg.startsWith("Error set") } == 4 }
            Thread.sleep(500)
        }
        assertEquals(emptyList<Throwable>(), uncaught)
    }
}

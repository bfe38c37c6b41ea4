package com.android.devicecontrol.services

import android.content.Intent
import android.os.Bundle
import android.os.DeadObjectException
import com.android.devicecontrol.awaitOnMainLooper
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.uncaughtDuring
import com.brimevia.services.newapiretrofit.models.BootstrapData
import com.brimevia.services.utils.GsonInstance
import com.brimevia.services.utils.PreferenceUtils
import com.brimevia.wbcotalibrary.aidl.IBundleCallbackResponse
import com.brimevia.wbcotalibrary.aidl.IBundleCallbackTest
import com.brimevia.wbcotalibrary.aidl.IResponseConfigsCallback
import com.brimevia.wbcotalibrary.aidl.IWBCOTABundleService
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OTAOperationsServiceTest {

    @After
    fun tearDown() {
        resetProgram()
    }

    @Test
    fun theOtaAppGetsTheOtaConfigurationsOfTheBootstrap() {
        val bootstrap = GsonInstance.getInstance().gson.fromJson(
            """{"configs":{"ota":{"enabled":true,"interval":30,"allowLocal":true}}}""", BootstrapData::class.java
        )
        PreferenceUtils.saveInPreferences(RuntimeEnvironment.getApplication(), "PREF_BOOTSTRAP", bootstrap)

        val service = IWBCOTABundleService.Stub.asInterface(bind(Intent(ACTION_OTA)))
        var answer: List<Any>? = null
        service.getConfigurations(object : IResponseConfigsCallback.Stub() {
            override fun onConfigsResult(enabled: Boolean, interval: Int, allowLocal: Boolean) {
                answer = listOf(enabled, interval, allowLocal)
            }
        })

        assertEquals(listOf(true, 30, true), answer)
    }

    @Test
    fun onlyTheOtaActionIsAnswered() {
        assertNull(bind(Intent("com.wbc.ACTION_OTHER")))
    }

    @Test
    fun theAnswerToAnOtaAppThatHasGoneIsDropped() {
        PreferenceUtils.saveBoolean(RuntimeEnvironment.getApplication(), "allow_bindings", true)
        val service = IWBCOTABundleService.Stub.asInterface(bind(Intent(ACTION_OTA)))
        val answers = AtomicInteger()
        // The OTA app has died, so each answer to it fails; with no back end nothing is found.
        val uncaught = uncaughtDuring {
            service.getFile("rom-1", object : IBundleCallbackResponse.Stub() {
                override fun onSuccessResult(result: Bundle?) { answers.incrementAndGet(); throw DeadObjectException() }
                override fun onError(message: String?, code: Int) { answers.incrementAndGet(); throw DeadObjectException() }
            })
            service.checkOTAUpdate(object : IBundleCallbackTest.Stub() {
                override fun onOTAResult(result: Bundle?) { answers.incrementAndGet(); throw DeadObjectException() }
                override fun onOTAError(message: String?, code: Int) { answers.incrementAndGet(); throw DeadObjectException() }
            })
            awaitOnMainLooper { answers.get() >= 2 }
            Thread.sleep(500)
        }
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    private fun bind(intent: Intent) =
        Robolectric.buildService(OTAOperationsService::class.java, intent).create().get().onBind(intent)

    private companion object {
        const val ACTION_OTA = "com.wbc.ACTION_OTA"
    }
}

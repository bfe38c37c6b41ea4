/*
 * Turns the callback-based speed test started by Utils.checkLibreSpeedTest into one suspending
 * call. doWork suspends until the handler's onEnd or onCriticalFailure resumes it, or until a
 * 180-second timer fails it. The handler from speedtestHandler collects the download and upload
 * values in one JSONObject, saves it to preferences in onEnd and passes it to the resume lambda.
 * Implementers only provide getApplicationContext, which onEnd needs for preferences.
 */
package com.android.devicecontrol.works

import android.content.Context
import com.agilecontent.speedtest.core.Speedtest
import com.android.devicecontrol.addons.utils.extensions.TimeoutCancellationException
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.core.extensions.error
import com.android.devicecontrol.core.extensions.log
import com.android.devicecontrol.utils.Utils
import com.brimevia.services.newapiretrofit.models.SpeedTest
import com.brimevia.services.utils.PreferenceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

interface ISpeedTestWorker {

  /** Implemented by the worker's own getApplicationContext(). */
  fun getApplicationContext(): Context

  /**
   * Returns null without starting a test when test is null or disabled. Otherwise it returns the
   * collected JSON, or null when the test ends without data or fails critically. It throws
   * TimeoutCancellationException once 180000 ms pass.
   */
  suspend fun doWork(test: SpeedTest?): JSONObject? {
    if (test == null || !test.enabled) return null

    // The timer, onEnd and onCriticalFailure race to resume; the flag lets only the first win,
    // because a second resume would throw IllegalStateException.
    val resumed = AtomicBoolean(false)
    return suspendCancellableCoroutine { continuation ->

      // Fails the test with a timeout if it has not finished after three minutes
      CoroutineScope(Dispatchers.IO).launch {
        delay(180000L)
        if (resumed.compareAndSet(false, true)) {
          continuation.resumeWithException(TimeoutCancellationException(180000L))
        }
      }
      "SpeedTestWorker".logD("checkSpeedTest: ")
      // The handler's resume lambda goes through the same flag, so an onEnd that arrives after the
      // timer fired is dropped.
      Utils.checkLibreSpeedTest(test, speedtestHandler { resp ->
        if (resumed.compareAndSet(false, true)) {
          continuation.resume(resp)
        }
      })
    }

  }

  /**
   * Each call without a jsonObject argument gets a fresh object, so each doWork starts with empty
   * results.
   */
  fun speedtestHandler(
    jsonObject: JSONObject = JSONObject(),
    resume: (JSONObject?) -> Unit,
  ) = object : Speedtest.SpeedtestHandler() {
    override fun onDownloadUpdate(dl: Double, progress: Double) {
      try {
        // put replaces the earlier value, so only the latest download survives. After three
        // updates there is still one "download" key.
        jsonObject.put(
          "download",
          Utils.format(dl)
        )
        "SpeedTestWorker".logD(
          """
                        onDownloadUpdate
                        dl: $dl
                        progress: $progress
                        jsonObject: $jsonObject
                    """.trimIndent()
        )
      } catch (e: JSONException) {
        e.printStackTrace()
      }
    }

    override fun onUploadUpdate(ul: Double, progress: Double) {
      try {
        // Same as download: each update overwrites "upload".
        jsonObject.put(
          "upload",
          Utils.format(ul)
        )
        "SpeedTestWorker".logD(
          """
                        onUploadUpdate
                        ul: $ul
                        progress: $progress
                        jsonObject: $jsonObject
                    """.trimIndent()
        )
      } catch (e: JSONException) {
        e.printStackTrace()
      }
    }

    // Ping, jitter, IP info and test id are only logged and never added to jsonObject, so the
    // result holds at most the two keys download and upload.
    override fun onPingJitterUpdate(ping: Double, jitter: Double, progress: Double) {
      "SpeedTestWorker".logD(
        """
                    onPingJitterUpdate
                    ping: $ping
                    jitter: $jitter
                    progress: $progress
                """.trimIndent()
      )
    }

    override fun onIPInfoUpdate(ipInfo: String?) {
      "SpeedTestWorker".logD(
        """
                    onIPInfoUpdate
                    ipInfo: $ipInfo
                """.trimIndent()
      )
    }

    override fun onTestIDReceived(id: String?, shareURL: String?) {
      "SpeedTestWorker".logD(
        """
                    onTestIDReceived
                    id: $id
                    shareURL: $shareURL
                """.trimIndent()
      )
    }

    override fun onEnd() {
      "SpeedTestWorker".log("onEnd: $jsonObject")
      // A length of 0 means no download or upload update arrived.
      if (jsonObject.length() > 0) {
        try {
          // A failed save is only logged, and the collected data is still passed to resume.
          PreferenceUtils.saveInPreferences(
            getApplicationContext(), "PREF_SPEED_TEST_DATA1", jsonObject.toString()
          )
        } catch (e: Exception) {
          "SpeedTestWorker".error("onEnd: ${e.message}", e)
        }
        resume(jsonObject)
      } else {
        "SpeedTestWorker".logD("onEnd: no data")
        resume(null)
      }
    }

    // A critical failure resumes with null, the same value as a run that ended without data, so
    // the caller cannot tell the two apart.
    override fun onCriticalFailure(err: String) {
      "SpeedTestWorker".error("onCriticalFailure: $err")
      // This resume comes from doWork, which ignores it once the continuation has been resumed.
      resume(null)
    }
  }

}

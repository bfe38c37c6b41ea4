/*
 * Collects device status in a background WorkManager job and sends it to the server. It runs a
 * Bluetooth scan, a speed test and a status collection at the same time on Dispatchers.Default.
 * After waiting for all three, it attaches the stored Bluetooth data and speed-test results to the
 * status and sends it. Speed-test settings live in a companion field that addSpeedTestConfigs
 * sets, and doWork reads that field when it starts the test.
 */
package com.android.devicecontrol.works

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.domain.usecase.IBluetoothUseCase
import com.android.devicecontrol.domain.usecase.ISpeedTestUseCase
import com.android.devicecontrol.domain.usecase.IStatusUseCase
import com.android.devicecontrol.repository.RepositoryRequests
import com.brimevia.services.newapiretrofit.models.Bluetooth
import com.brimevia.services.newapiretrofit.models.SpeedTest
import com.brimevia.services.utils.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GetStatusInfoWork(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams), KoinComponent {

    private val repositoryRequests: RepositoryRequests by inject()

    private val speedTestUseCase: ISpeedTestUseCase by inject()
    private val bluetoothUseCase: IBluetoothUseCase by inject()
    private val statusUseCase: IStatusUseCase by inject()
    override suspend fun doWork(): Result {
        // supervisorScope stops one failing child from cancelling its siblings, so each failure
        // only shows up at its own await.
        return supervisorScope {
            TAG.logI("Getting status info...")

            try {
                val bluetoothDataDeferred = async(Dispatchers.Default) {
                    bluetoothUseCase.execute()
                }

                val speedTestDeferred = async(Dispatchers.Default) {
                    speedTestUseCase.execute(speedTest = speedTest)
                }

                val statusDeferred =
                    async(Dispatchers.Default) { statusUseCase.execute(applicationContext, false) }

                try {
                    // A failed speed test or scan is logged and the status is still sent.
                    // CancellationException is rethrown so a cancelled job stops instead of being
                    // reported as a failure.
                    speedTestDeferred.await()
                } catch (e: Exception) {
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    TAG.logE("Speed test failed: ${e.message}")
                }
                try {
                    bluetoothDataDeferred.await()
                } catch (e: Exception) {
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    TAG.logE("Bluetooth scan failed: ${e.message}")
                }


                // If status collection throws, control jumps to the outer catch and nothing is
                // sent.
                var statusResponse = statusDeferred.await()
                // Bluetooth data is read from the stored PREF_BLUETOOTH entry, not from the scan's
                // return value.
                val bluetoothData = PreferenceUtils.getFromPreferences(
                    applicationContext,
                    "PREF_BLUETOOTH",
                    Bluetooth::class.java
                )
                statusResponse.bluetooth = bluetoothData


                statusUseCase.loadSpeedTestData(statusResponse.network.internet, applicationContext)


                TAG.logI("Sending device status to server...")
                repositoryRequests.putStatus(statusResponse)


            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                TAG.logE("Getting info failed with exception: ${e.message}")
            }
            // Returns success even after a caught failure, so WorkManager never retries this run.
            return@supervisorScope Result.success()
        }
    }

    companion object {
        const val TAG = "GetStatusInfoWork"
        /**
         * Shared by every worker instance and null until addSpeedTestConfigs is called.
         */
        private var speedTest: SpeedTest? = null

        fun addSpeedTestConfigs(speedTestConfigs: SpeedTest?) {
            speedTest = speedTestConfigs
            TAG.logI("addSpeedTestConfigs: $speedTest")
        }
    }
}

/*
 * Scans for nearby Bluetooth devices as a WorkManager job and stores the result in preferences
 * under "PREF_BLUETOOTH". If Bluetooth is unavailable, the job succeeds without scanning.
 */
package com.android.devicecontrol.works

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.android.devicecontrol.core.extensions.log
import com.android.devicecontrol.utils.BluetoothUtils
import com.brimevia.services.newapiretrofit.models.Bluetooth
import com.brimevia.services.utils.PreferenceUtils

class BluetoothWorker(appContext: Context, params: WorkerParameters) :
  CoroutineWorker(appContext, params) {
  companion object {
    const val TAG = "BluetoothWorker"
  }

  override suspend fun doWork(): Result {
    // Returning success here ends the job for this run instead of marking it failed.
    if (!BluetoothUtils.instance.isAvailable()) {
      TAG.log("No bluetooth available")
      return Result.success()
    }
    try {
        // Any exception from the scan or the save is caught below. It ends the job with
        // Result.failure, and no preference is written when the scan threw.
        val bluetooth = BluetoothUtils.instance.startScanningDevices(applicationContext)
      TAG.log("Scan complete: $bluetooth")
      PreferenceUtils.saveInPreferences(applicationContext, "PREF_BLUETOOTH", bluetooth)

      return Result.success()
    } catch (e: Exception) {
      TAG.log("Scan failed  ${e.message}")
      return Result.failure()
    }
  }
}

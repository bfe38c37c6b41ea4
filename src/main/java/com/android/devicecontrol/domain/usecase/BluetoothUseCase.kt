/*
 * Runs a Bluetooth scan on demand after a permission check and an availability check, then saves
 * the result in preferences under "PREF_BLUETOOTH" and returns it. Any failure other than
 * cancellation yields null.
 */
package com.android.devicecontrol.domain.usecase

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.android.devicecontrol.core.extensions.isAtLeastAndroid12
import com.android.devicecontrol.utils.BluetoothUtils
import com.brimevia.services.newapiretrofit.models.Bluetooth
import com.brimevia.services.utils.PreferenceUtils
import java.util.concurrent.CancellationException

private const val TAG = "BluetoothUseCase"

class BluetoothUseCase(
        private val context: Context
) : IBluetoothUseCase {

    /**
     * Returns null when the permission is missing, no adapter is available or the scan throws. The
     * result is saved only after a scan completes, so a failed scan never overwrites the stored
     * value.
     */
    override suspend fun execute(): Bluetooth? {
        return try {
            if (!hasLocationPermission()) {
                Log.e(TAG, "Missing ACCESS_FINE_LOCATION permission for Bluetooth scan")
                return null
            }
            if (!BluetoothUtils.instance.isAvailable()) {
                Log.i(TAG, "No bluetooth available")
                return null
            }
            val result = BluetoothUtils.instance.startScanningDevices(context)
            Log.i(TAG, "Scan complete: $result")
            PreferenceUtils.saveInPreferences(context, "PREF_BLUETOOTH", result)
            result
        } catch (e: CancellationException) {
            Log.w(TAG, "Bluetooth scan cancelled")
            throw e
        } catch (e: Throwable) {
            Log.e(TAG, "Bluetooth scan error: ${e.message}")
            null
        }
    }

    private fun hasLocationPermission(): Boolean {
        val permission = if (isAtLeastAndroid12()) Manifest.permission.BLUETOOTH_SCAN
        else Manifest.permission.ACCESS_FINE_LOCATION
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}

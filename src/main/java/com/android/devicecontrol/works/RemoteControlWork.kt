package com.android.devicecontrol.works

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.util.Log
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.R
import com.android.devicecontrol.utils.BleBatteryReader
import com.android.devicecontrol.utils.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

private const val TAG = "RemoteControlWork"
private const val READ_TIMEOUT_MS = 30_000L

/**
 * Reads the battery level of the paired remote control (the bonded device named
 * R.string.remote_name) over GATT with [BleBatteryReader] into PREF_REMOTE_BATTERY, which the
 * status reports; then runs [onEnd], whether a level was read or not.
 */
@SuppressLint("MissingPermission")
fun runRemoteControlWork(onEnd: () -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val name = DeviceControl.getInstance().getString(R.string.remote_name)
            BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.firstOrNull { it.name == name }?.let { remote ->
                // A remote that does not answer within the time is left unread.
                val level = withTimeoutOrNull(READ_TIMEOUT_MS) { readBattery(remote) }
                if (level != null && level >= 0) Preferences.saveIntPreference("PREF_REMOTE_BATTERY", level)
            }
        } catch (exception: Exception) {
            Log.i(TAG, "No remote control battery level: $exception")
        } finally {
            onEnd()
        }
    }
}

/** The level the remote reports, or null when it has no battery service. */
private suspend fun readBattery(remote: BluetoothDevice): Int? = suspendCancellableCoroutine { continuation ->
    BleBatteryReader().readBattery(DeviceControl.getInstance(), remote, object : BleBatteryReader.BatteryCallback {
        override fun onBatteryLevel(level: Int) {
            if (continuation.isActive) continuation.resume(level)
        }

        override fun onError() {
            if (continuation.isActive) continuation.resume(null)
        }
    })
}

/*
 * Builds a Bluetooth status model for the device and fills it from a classic discovery scan. The
 * scan reports adapter state, headset connection, discoverability, MAC address and paired count.
 * startScanningDevices registers the receiver, resets the counters, takes the snapshot and starts
 * discovery, then suspends. The receiver counts found devices and gathers their type names. On
 * DISCOVERY_FINISHED it writes the totals into the model, unregisters itself, and resumes the
 * caller once runRemoteControlWork calls back. All of this shared state lives in one lazily
 * created instance, and the adapter is read in the companion.
 */
package com.android.devicecontrol.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Parcelable
import android.util.Log
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.R
import com.android.devicecontrol.works.runRemoteControlWork
import com.brimevia.services.newapiretrofit.models.Bluetooth
import com.brimevia.services.newapiretrofit.models.Connection
import com.brimevia.services.newapiretrofit.models.Devices
import com.brimevia.services.utils.NetworkUtils
import kotlin.coroutines.Continuation
import kotlinx.coroutines.suspendCancellableCoroutine

class BluetoothUtils private constructor() {
    private val TAG = "BluetoothUtils"
    /**
     * Model for the current scan, replaced by initBluetooth at the start of each scan.
     */
    private var bluetooth: Bluetooth? = null
    /**
     * Set by a name match during a scan or by getPairedDevices, so the last match found wins.
     */
    private var remoteDevice: BluetoothDevice? = null
    /**
     * The suspended scan caller. It is nulled after resuming on finish or on a failed start, so it
     * is resumed once.
     */
    private var continuation: Continuation<Bluetooth?>? = null

    /**
     * Counts every ACTION_FOUND broadcast, so a device reported twice counts twice, as does a
     * broadcast with no device extra.
     */
    private var devicesFound = 0
    /**
     * Distinct type names joined by "|". For example, LE, Classic, LE found in that order gives
     * "LE|Classic".
     */
    private var sbTypes = StringBuilder()

    private fun getTypeDescriptor(type: Int): String {
        return when (type) {
            BluetoothDevice.DEVICE_TYPE_CLASSIC -> "Classic"
            BluetoothDevice.DEVICE_TYPE_DUAL -> "Dual"
            BluetoothDevice.DEVICE_TYPE_LE -> "LE"
            else -> "Unknown"
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    devicesFound++
                    val device: BluetoothDevice? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE) as? BluetoothDevice
                    }
                    if (device != null) {
                        val type = device.type
                        val typeName = getTypeDescriptor(type)
                        // This is a substring test on the whole text, which works because none of
                        // the four names occurs inside another.
                        if (!sbTypes.contains(typeName)) {
                            if (sbTypes.isNotEmpty()) {
                                sbTypes.append("|")
                            }
                            sbTypes.append(typeName)
                        }

                        val deviceName = device.name // Can be null
                        // A null name never equals the resource string, so unnamed devices are
                        // never picked as the remote.
                        if (deviceName == DeviceControl.getInstance().getString(R.string.remote_name)) {
                            remoteDevice = device
                        }
                    }
                }

                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    // Updates the existing Devices in place. If bluetooth or its devices is null,
                    // devices stays null.
                    bluetooth?.devices = bluetooth?.devices?.apply {
                        availableDevices = devicesFound
                        deviceTypes = sbTypes.toString()
                    }
                    Log.i(TAG, "Bluetooth: $bluetooth")
                    // Registered anew by each scan.
                    context?.unregisterReceiver(this)

                    // The caller stays suspended until this work calls back, not just until
                    // discovery ends.
                    runRemoteControlWork {
                        Log.i(TAG, "Remote control end")
                        continuation?.resumeWith(Result.success(bluetooth))
                        continuation = null
                    }
                }
            }
        }
    }

    fun registerReceiver(context: Context) {
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND).apply {
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        }
        // The same receiver object handles both actions, so found devices and the finish event
        // share its counters.
        context.registerReceiver(receiver, filter)
    }

    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(receiver)
    }

    fun isAvailable(): Boolean {
        return mAdapter?.isEnabled == true
    }

    fun isBluetoothConnected(): Boolean {
        // Only a headset-profile connection counts as connected.
        return mAdapter?.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothAdapter.STATE_CONNECTED
    }

    fun isDiscoverable(): Boolean {
        // Only the connectable-and-discoverable scan mode counts. Connectable alone gives false.
        return mAdapter?.scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE
    }

    /**
     * Goes through instance, which is this same singleton. status is encoded as 1 for headset
     * connected, else 0.
     */
    private fun initBluetooth() {
        bluetooth = Bluetooth()
        val connection = Connection().apply {
            isAvailable = instance.isAvailable()
            status = if (instance.isBluetoothConnected()) 1 else 0
            isDiscoverable = instance.isDiscoverable()
            macAddress = NetworkUtils.getBluetoothMacAddress()
        }
        bluetooth?.connection = connection

        val devices = Devices().apply {
            pairedDevices = instance.getNrOfPairedDevices()
        }
        bluetooth?.devices = devices
    }

    /**
     * Stops at the first bonded device whose name equals the remote name.
     */
    private fun getPairedDevices() {
        val pairedDevices = mAdapter?.bondedDevices ?: emptySet()
        for (device in pairedDevices) {
            Log.i(TAG, "${device.name} ${device.address}")
            if (device.name == DeviceControl.getInstance().getString(R.string.remote_name)) {
                remoteDevice = device
                break
            }
        }
    }

    fun getNrOfPairedDevices(): Int {
        return mAdapter?.bondedDevices?.size ?: 0
    }

    suspend fun startScanningDevices(context: Context): Bluetooth? = suspendCancellableCoroutine { cont ->
        continuation = cont
        // The receiver is registered and counters reset before startDiscovery, so the finish
        // broadcast always finds a fresh model.
        try {
            registerReceiver(context)
            devicesFound = 0
            sbTypes = StringBuilder()
            initBluetooth()
            val started = mAdapter?.startDiscovery() ?: false
            Log.i(TAG, "startDiscovery success: $started")
            // A null adapter also lands here as false. The caller then gets the snapshot without
            // scan totals, and nothing waits for a finish broadcast.
            if (!started) {
                // Still return current bluetooth object
                unregisterReceiver(context)
                cont.resumeWith(Result.success(bluetooth))
                continuation = null
            }
        } catch (e: Exception) {
            // Any failure while starting, including registering the receiver, ends the suspension
            // with that exception.
            cont.resumeWith(Result.failure(e))
        }

        // Stops discovery and removes the receiver if the caller is cancelled mid-scan.
        cont.invokeOnCancellation {
            try {
                mAdapter?.cancelDiscovery()
                unregisterReceiver(context)
            } catch (_: Exception) {
            }
        }
    }

    companion object {
        val instance: BluetoothUtils by lazy {
            // mAdapter is set only here, so reading instance first is what makes the adapter
            // checks work. If the device has no Bluetooth adapter, the checks return false or 0.
            mAdapter = BluetoothAdapter.getDefaultAdapter()
            BluetoothUtils()
        }
        private var mAdapter: BluetoothAdapter? = null
    }
}

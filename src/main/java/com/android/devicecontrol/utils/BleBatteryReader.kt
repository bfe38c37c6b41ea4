/*
 * Reads one battery level from a Bluetooth LE device over GATT. Each call opens a connection whose
 * callback chain is connect, discover services, read the standard Battery Service's Battery Level
 * characteristic, report through BatteryCallback, then disconnect. The disconnect state change
 * closes the GATT client. A missing service or characteristic goes to onError instead.
 */
package com.android.devicecontrol.utils

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.util.Log
import java.util.UUID

internal class BleBatteryReader {

    companion object {
        val TAG = "BleBatteryReader"
    }

    /**
     * Replaced on each readBattery call with the newest connection.
     */
    private var bluetoothGatt: BluetoothGatt? = null

    private val batteryServiceUuid = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb")
    private val batteryCharacteristicUuid = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb")

    fun readBattery(context: Context, device: BluetoothDevice, callback: BatteryCallback) {
        // autoConnect is false, so Android tries a direct connection now instead of waiting for
        // the device to appear.
        bluetoothGatt = device.connectGatt(context, false, object : BluetoothGattCallback() {

            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        Log.i(TAG, "Connected to GATT server. Discovering services...")
                        // Its result arrives in onServicesDiscovered below.
                        gatt.discoverServices()
                    }

                    BluetoothProfile.STATE_DISCONNECTED -> {
                        Log.i(TAG, "Disconnected from GATT server.")
                        // Both the error path and the read path end here through disconnect(), so
                        // this close is where each connection's client is released.
                        gatt.close()
                    }
                }
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                val batteryService = gatt.getService(batteryServiceUuid)
                val batteryCharacteristic =
                    batteryService?.getCharacteristic(batteryCharacteristicUuid)

                // getService returns null when the device lacks the Battery Service, so either
                // check failing means there is no level to read.
                if (batteryService != null && batteryCharacteristic != null) {
                    gatt.readCharacteristic(batteryCharacteristic)
                } else {
                    Log.w(TAG, "Service or characteristic not found.")
                    callback.onError()
                    gatt.disconnect()
                }
            }

            override fun onCharacteristicRead(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic,
                value: ByteArray,
                status: Int
            ) {
                // A failed read or a different characteristic reports nothing, but still
                // disconnects.
                if (status == BluetoothGatt.GATT_SUCCESS && characteristic.uuid == batteryCharacteristicUuid) {
                    // The byte is signed, so the mask maps it to 0..255: 0x64 gives 100, and 0xC8
                    // (-56) gives 200. An empty value gives -1.
                    val level =
                        value.getOrNull(0)?.toInt()?.and(0xFF) ?: -1 // first byte = battery %
                    Log.i(TAG, "Battery level: $level")
                    callback.onBatteryLevel(level)
                }
                gatt.disconnect()
            }

            // Below Android 13 the stack calls this form only.
            @Deprecated("Replaced in API 33 by the form that is given the value")
            override fun onCharacteristicRead(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic,
                status: Int
            ) {
                // A null value is forwarded as an empty array, which the other overload turns into
                // level -1.
                @Suppress("DEPRECATION")
                onCharacteristicRead(gatt, characteristic, characteristic.value ?: ByteArray(0), status)
            }
        })
    }

    /**
     * Receives either the level or an error from one readBattery call, on the GATT callback
     * thread.
     */
    interface BatteryCallback {
        fun onBatteryLevel(level: Int)
        fun onError()
    }
}

package com.android.devicecontrol.domain.usecase

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Intent
import com.android.devicecontrol.R
import com.android.devicecontrol.awaitOnMainLooper
import com.android.devicecontrol.resetProgram
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class BluetoothStatusTest {

    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = resetProgram()

    /** A bonded device; the remote also answers a GATT read of its battery level. */
    private fun device(address: String, name: String, batteryLevel: Int? = null): BluetoothDevice =
        ShadowBluetoothDevice.newInstance(address).also { device ->
            shadowOf(device).setName(name)
            batteryLevel ?: return@also
            shadowOf(device).setGattConnectionInterceptor { gatt ->
                val level = BluetoothGattCharacteristic(
                    UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ
                )
                @Suppress("DEPRECATION")
                level.value = byteArrayOf(batteryLevel.toByte())
                val service = BluetoothGattService(
                    UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY
                )
                service.addCharacteristic(level)
                shadowOf(gatt).addDiscoverableService(service)
                shadowOf(gatt).gattCallback.onConnectionStateChange(
                    gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED
                )
            }
        }

    @Test
    fun theStatusCarriesTheBluetoothDevicesAndTheRemoteBattery() {
        // The box's serial number, which identifies it to the back end.
        ShadowBuild.setSerial("SN0123456789")
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        @Suppress("DEPRECATION")
        val adapter = BluetoothAdapter.getDefaultAdapter()
        adapter.enable()
        shadowOf(adapter).setBondedDevices(
            setOf(
                device("00:11:22:33:44:01", application.getString(R.string.remote_name), batteryLevel = 77),
                device("00:11:22:33:44:02", "Headphones")
            )
        )

        val scan = CoroutineScope(Dispatchers.IO).async { get<IBluetoothUseCase>(IBluetoothUseCase::class.java).execute() }
        awaitOnMainLooper { adapter.isDiscovering }
        // What the radio reports: one device nearby, then the end of the discovery.
        val nearby = ShadowBluetoothDevice.newInstance("00:11:22:33:44:03")
        shadowOf(nearby).setType(BluetoothDevice.DEVICE_TYPE_LE)
        application.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nearby))
        application.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        awaitOnMainLooper { scan.isCompleted }

        val status = runBlocking {
            scan.await()
            get<IStatusUseCase>(IStatusUseCase::class.java).execute(application, true)
        }
        val devices = status.bluetooth!!.devices!!
        assertEquals(2, devices.pairedDevices)
        assertEquals(1, devices.availableDevices)
        assertEquals("LE", devices.deviceTypes)
        assertEquals(77, status.resources!!.remote!!.battery)
    }
}

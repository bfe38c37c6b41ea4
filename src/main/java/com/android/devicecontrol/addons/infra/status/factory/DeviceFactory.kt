/*
 * Builds a Device snapshot from Build fields, the kernel uname, the device accounts,
 * network-interface MAC addresses and several serial-number sources. create calls each getter
 * afresh on every call, and nothing is cached. The injected macAddressUtil and serialNumberUtil
 * supply override values and the serial validity check. Non-null BuildConfig values take
 * precedence over the values found on the device. Both the serial path and the IMEI path can fall
 * back to the Android ID.
 */
package com.android.devicecontrol.addons.infra.status.factory

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.system.Os
import android.telephony.TelephonyManager
import androidx.annotation.VisibleForTesting
import com.android.devicecontrol.addons.BuildConfig
import com.android.devicecontrol.addons.domain.status.factory.IDeviceFactory
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.utils.NetworkInterfaceName
import com.android.devicecontrol.addons.utils.getNetworkInterfaceMacAddress
import com.android.devicecontrol.addons.utils.extensions.androidId
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.addons.utils.extensions.logI
import java.net.NetworkInterface

internal class DeviceFactory(
    private val context: Context,
    private val macAddressUtil: IDeviceFactory.MacAddressUtil,
    private val serialNumberUtil: IDeviceFactory.SerialNumberUtil,
) : IDeviceFactory {
    override fun create(): Device =
        Device(
            androidVersion = Build.VERSION.RELEASE,
            buildNumber = getBuildNumber(),
            deviceName = getDeviceName(),
            googleAccount = getGoogleAccount(),
            kernelVersion = getKernelVersion(),
            macAddresses = getMacAddresses(),
            model = getModel(),
            serialNumber = getSerialNumber(),
        )

    @VisibleForTesting
    fun getBuildNumber(): String = Build.DISPLAY

    @VisibleForTesting
    fun getDeviceName(): String = Build.PRODUCT

    @SuppressLint("MissingPermission", "HardwareIds")
    @VisibleForTesting
    fun getGoogleAccount(): String? {
        // A Google-type account is preferred; an empty name counts as absent, then the first
        // account of any type is tried. For example, a Google account named "" and another account
        // named "x" yield "x", and null comes back when neither has a non-empty name.
        val accountManager = AccountManager.get(context)
        val googleAccount =
            accountManager
                .getAccountsByType("com.google")
                .firstOrNull()
                ?.name
                .takeIf { it?.isNotEmpty() == true }
        val anyAccount =
            accountManager
                .accounts
                .firstOrNull()
                ?.name
                .takeIf { it?.isNotEmpty() == true }
        return googleAccount ?: anyAccount
    }

    @VisibleForTesting
    fun getKernelVersion(): String = Os.uname().release

    @VisibleForTesting
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(): String? {
        IDeviceFactory.TAG.logI(IMEI_MESSAGE_FALLBACK)

        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // Only SecurityException is caught and turned into the Android ID fallback; any other
        // exception from deviceId propagates to the caller.
        return try {
            @Suppress("DEPRECATION")
            telephonyManager.deviceId
        } catch (ex: SecurityException) {
            IDeviceFactory.TAG.logE("getImei", ex)
            getAndroidId()
        }
    }

    /**
     * Only interfaces whose MAC lookup returns non-null are kept, keyed by interface name, and
     * with duplicate names toMap keeps the last one. The map is made mutable so the
     * default-interface entry can then be overwritten, first by macAddressUtil and then by
     * checkEmulatorMacAddress.
     */
    @VisibleForTesting
    fun getMacAddresses(): Map<String, String> =
        NetworkInterface
            .getNetworkInterfaces()
            .toList()
            .mapNotNull { networkInterface ->
                networkInterface
                    .getNetworkInterfaceMacAddress()
                    ?.let { macAddress -> networkInterface.name to macAddress }
            }
            .toMap()
            .toMutableMap()
            .also { macAddresses ->
                macAddressUtil
                    .customMacAddress(macAddresses[Device.MAC_ADDRESSES_DEFAULT_INTERFACE_NAME])
                    ?.let { @Suppress("AssignedValueIsNeverRead") macAddresses[Device.MAC_ADDRESSES_DEFAULT_INTERFACE_NAME] = it }
                // This runs after the custom override, so a non-null BuildConfig.MAC_ADDRESS
                // replaces any custom value for the default interface.
                checkEmulatorMacAddress(macAddresses)
            }

    /**
     * Precedence for the default-interface entry: a BuildConfig MAC is always written; otherwise
     * an existing entry is kept; otherwise, on models whose name contains that text, one is filled
     * in. In every remaining case the map is unchanged and the default key may stay absent.
     */
    @SuppressLint("HardwareIds")
    private fun checkEmulatorMacAddress(macAddresses: MutableMap<String, String>) =
        if (BuildConfig.MAC_ADDRESS != null) {
            @Suppress("AssignedValueIsNeverRead")
            macAddresses[Device.MAC_ADDRESSES_DEFAULT_INTERFACE_NAME] = BuildConfig.MAC_ADDRESS
        } else if (macAddresses[Device.MAC_ADDRESSES_DEFAULT_INTERFACE_NAME] != null) {
            // Do nothing.
        } else if (Build.MODEL.contains("Android SDK built for")) {
            // If the Wifi-named entry holds A and there is no default entry, the default key also
            // gets A, so the map holds the same address twice.
            if (macAddresses[NetworkInterfaceName.Wifi.value] != null) {
                @Suppress("AssignedValueIsNeverRead")
                macAddresses[Device.MAC_ADDRESSES_DEFAULT_INTERFACE_NAME] =
                    macAddresses[NetworkInterfaceName.Wifi.value]!!
            } else {
                @Suppress("AssignedValueIsNeverRead")
                macAddresses[Device.MAC_ADDRESSES_DEFAULT_INTERFACE_NAME] = "12:34:56:78:9A:BC"
            }
        } else {
            // Do nothing.
        }

    @VisibleForTesting
    fun getModel(): String = Build.MODEL

    /**
     * Build.getSerial exists only from O onward, so older versions return null and the chain moves
     * on to Build.SERIAL; a SecurityException is logged and treated as no serial.
     */
    private fun getSerialFromBuildGetSerial(): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                serialNumberUtil.serialFromBuildGetSerial()
            } catch (ex: SecurityException) {
                IDeviceFactory.TAG.logE("serialFromBuildGetSerial", ex)
                null
            }
        } else {
            null
        }

    /**
     * Sources are tried in order: BuildConfig, then the custom serial, then Build.getSerial, then
     * Build.SERIAL. Whichever wins, including the BuildConfig value, still passes through
     * isSerialNumberInvalid, and an invalid value is swapped for the Android ID, which itself may
     * be null.
     */
    @SuppressLint("HardwareIds")
    @VisibleForTesting
    fun getSerialNumber(): String? =
        if (BuildConfig.SERIAL_NUMBER != null) {
            BuildConfig.SERIAL_NUMBER
        } else {
            serialNumberUtil
                .customSerialNumber()
                ?: getSerialFromBuildGetSerial()
                ?: Build.SERIAL
        }.let { serialNumber ->
            if (serialNumberUtil.isSerialNumberInvalid(serialNumber)) {
                getAndroidId()
            } else {
                serialNumber
            }
        }

    @VisibleForTesting
    fun getAndroidId(): String? {
        // This is logged on every fallback from both getSerialNumber and getImei.
        IDeviceFactory.TAG.logI(ANDROID_ID_MESSAGE_FALLBACK)

        return context.androidId
    }

    companion object {
        private const val ANDROID_ID_MESSAGE_FALLBACK =
            "This device does not provide a valid serial number, falling back to Android ID"
        private const val IMEI_MESSAGE_FALLBACK =
            "This device does not provide a valid serial number, falling back to IMEI"
    }
}

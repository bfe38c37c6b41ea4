package com.android.devicecontrol.core.addons

import org.koin.java.KoinJavaComponent

interface IDeviceLock<DeviceLock> {

    val isLocked: Boolean

    /**
     * Locks or unlocks after checking the lock state; with a null [lockReason] the reason comes from
     * that check.
     */
    suspend fun lockUnlockAfterChecking(lockReason: Int?, lock: Boolean, updateViaApi: Boolean)

    /**
     * Locks ([lock] true) or unlocks the device for [lockReason]; with [updateViaApi] the new state
     * is also sent to the backend.
     */
    fun lockUnlockDeviceSync(lockReason: Int, lock: Boolean, updateViaApi: Boolean)

    companion object {
        // Resolved from Koin on every read, like IAndroidSystem.javaInstance.
        @JvmStatic
        val javaInstance: IDeviceLock<*>
            get() = KoinJavaComponent.get(IDeviceLock::class.java)
    }
}

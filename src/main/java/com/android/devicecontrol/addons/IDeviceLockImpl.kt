package com.android.devicecontrol.addons

import android.content.Context
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.core.addons.IDeviceLock
import com.android.devicecontrol.remoteassistance.model.command.DeviceLockReason
import com.android.devicecontrol.ui.lockScreen.DeviceLockedActivity
import com.android.devicecontrol.ui.lockScreen.DeviceLockedFragment
import com.brimevia.services.data.repository.IBoxRepository
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.models.Locked
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Locks the box behind the lock screen and unlocks it, keeping the state in [DeviceLock] and, when
 * asked, on the back end.
 */
class IDeviceLockImpl(
    private val context: Context,
    private val boxRepository: IBoxRepository,
) : IDeviceLock<DeviceLock> {

    private val deviceLock = DeviceLock()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override val isLocked: Boolean
        get() = deviceLock.isLocked

    /**
     * Asks the back end whether the box is locked. The box is locked when it says so or when
     * [lock] asks it; unlocked when it says not. Without an answer the box stays as it is.
     */
    override suspend fun lockUnlockAfterChecking(lockReason: Int?, lock: Boolean, updateViaApi: Boolean) {
        val lockedOnServer = when (val result = boxRepository.getLockStatus()) {
            is RequestResult.Success -> result.data.data?.isLocked
            is RequestResult.Error -> null.also { TAG.logE("Cannot check the lock status", result.error) }
        }
        val locked = lock || (lockedOnServer ?: isLocked)
        val reason = lockReason ?: if (locked) deviceLock.lockReason else DeviceLockReason.DEFAULT.value
        lockUnlockDeviceSync(reason, locked, updateViaApi)
    }

    override fun lockUnlockDeviceSync(lockReason: Int, lock: Boolean, updateViaApi: Boolean) {
        TAG.logI("${if (lock) "Lock" else "Unlock"} for reason $lockReason, update via api: $updateViaApi")
        deviceLock.lockReason = lockReason
        deviceLock.updateViaApi = updateViaApi
        deviceLock.isLocked = lock
        // Brought back to the front once unlocked, the lock screen sees the state and closes itself.
        if (lock || DeviceLockedFragment.isShowing()) {
            context.startActivity(DeviceLockedActivity.newIntent(context))
        }
        if (updateViaApi) {
            scope.launch {
                val result = boxRepository.putLockStatus(Locked(lock))
                if (result is RequestResult.Error) TAG.logE("Cannot send the lock status", result.error)
            }
        }
    }

    private companion object {
        const val TAG = "IDeviceLock"
    }
}

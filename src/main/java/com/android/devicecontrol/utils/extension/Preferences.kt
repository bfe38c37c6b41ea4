/*
 * Preference-backed helpers: reading stored bootstrap data, detecting a reboot by comparing saved
 * and computed boot times, and fetching a status with extra info appended.
 */
package com.android.devicecontrol.utils.extension

import android.content.Context
import android.os.SystemClock
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.utils.Utils
import com.brimevia.services.data.local.StatusDao
import com.brimevia.services.newapiretrofit.models.BootstrapData
import com.brimevia.services.newapiretrofit.models.Status
import com.brimevia.services.utils.PreferenceUtils

const val TAG = "DeviceControlPreferences"

fun Context?.bootstrapData(): BootstrapData? {
  if (this == null) return null
  return PreferenceUtils.getFromPreferences(this, "PREF_BOOTSTRAP", BootstrapData::class.java)
}

/**
 * The boot moment is derived as wall-clock minutes minus minutes since boot, stored, and compared
 * with the value saved on the previous call.
 */
fun Context.deviceWasBootedAgain(): Boolean {
  // Note that currentTimeMillis can change, but elapsedRealtime does not.
  var lastBootTime = PreferenceUtils.getLong(this, "LAST_BOOT_TIME_MINUTES")

  val currentTime = System.currentTimeMillis() / 60_000
  val elapsedRealtime = SystemClock.elapsedRealtime() / 60_000
  // Example: currentTime 29,000,000 and elapsedRealtime 600 give currentBootTime 28,999,400, so
  // rangeBootTime is 28,999,399..28,999,401.
  val currentBootTime = currentTime - elapsedRealtime

  // this range keeps the random factor (1 Minute) of each time the received date
  val rangeBootTime = currentBootTime - 1..currentBootTime + 1
  // The new boot time is saved before returning, so a second call in the same boot compares
  // against it and returns false.
  PreferenceUtils.saveLong(this, "LAST_BOOT_TIME_MINUTES", currentBootTime)
  TAG.logD(
    "lastBootTime=$lastBootTime | currentTime=$currentTime | elapsedRealtime=$elapsedRealtime | currentBootTime=$currentBootTime | rangeBootTime=$rangeBootTime"
  )
  // A stored time within one minute either side counts as the same boot, absorbing rounding from
  // the two integer divisions.
  return lastBootTime !in rangeBootTime
}

fun StatusDao.getAppendedStatus(): Status? {
  val status = getStatus()
  return status?.let { Utils.appendInfo(it) }
}

/*
 * Holds one bulk action for a device, plus the local progress flags finished and synced. Its
 * optional fields cover app installs, commands, lock, display, notification and Wi-Fi settings.
 * Parcelable is implemented by hand: writeToParcel writes every field in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order into the constructor. The two must
 * stay aligned field for field, including the presence ints, or every later value is read from the
 * wrong position.
 */
package com.android.devicecontrol.data.network.model

import android.os.Parcel
import android.os.Parcelable

import com.android.devicecontrol.remoteassistance.model.command.CommandActionType
import com.android.devicecontrol.remoteassistance.model.command.StatusReport
import com.brimevia.services.data.model.box.NetworkSecurityType
import com.brimevia.services.data.model.notification.Notification

/**
 * id, updatedAt, finished and synced are var, so they can change after creation; finished and
 * synced default to false and are never null.
 */
data class BulkAction(
  var id: Int? = null,
  val deviceId: String? = null,
  val actionId: String? = null,
  val action: String? = null,
  val actionType: CommandActionType? = null,
  val apkUrl: String? = null,
  val packageName: String? = null,
  val command: String? = null,
  val lockReason: Int? = null,
  val releaseCycle: Int? = null,
  val hdmiCecEnabled: Boolean? = null,
  val resolution: String? = null,
  val notification: Notification? = null,
  val wifiIsHidden: Boolean? = null,
  val wifiPassword: String? = null,
  val wifiSecurity: NetworkSecurityType? = null,
  val wifiSsid: String? = null,
  val uploadPostPolicy: StatusReport.UploadPostPolicy? = null,
  val withoutDialog: Boolean? = null,
  val createdAt: String? = null,
  var updatedAt: String? = null,
  var finished: Boolean = false,
  var synced: Boolean = false
) : Parcelable {

  // Nullable primitives and enums are preceded by a presence flag (0 = null, 1 = value follows)
  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Because id is a var there is no smart cast, so the non-null assertion repeats the check
    // above.
    if (id == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeInt(id!!)
    }
    dest.writeString(deviceId)
    dest.writeString(actionId)
    dest.writeString(action)
    // The enum travels as its name; on reading, valueOf throws if the name matches no
    // CommandActionType constant.
    if (actionType == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeString(actionType.name)
    }
    dest.writeString(apkUrl)
    dest.writeString(packageName)
    dest.writeString(command)
    if (lockReason == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeInt(lockReason)
    }
    if (releaseCycle == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeInt(releaseCycle)
    }
    // A nullable boolean takes up to two ints: null writes 0, false writes 1 then 0, and true
    // writes 1 then 1.
    if (hdmiCecEnabled == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeInt(if (hdmiCecEnabled) 1 else 0)
    }
    dest.writeString(resolution)
    // writeParcelable records null by itself, so these fields need no presence int.
    dest.writeParcelable(notification, flags)
    if (wifiIsHidden == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeInt(if (wifiIsHidden) 1 else 0)
    }
    dest.writeString(wifiPassword)
    dest.writeParcelable(wifiSecurity, flags)
    dest.writeString(wifiSsid)
    dest.writeParcelable(uploadPostPolicy, flags)
    if (withoutDialog == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeInt(if (withoutDialog) 1 else 0)
    }
    dest.writeString(createdAt)
    dest.writeString(updatedAt)
    // These non-null flags are written as a single 0 or 1 with no presence int.
    dest.writeInt(if (finished) 1 else 0)
    dest.writeInt(if (synced) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<BulkAction> {
      override fun createFromParcel(parcel: Parcel): BulkAction {
        // Arguments are positional and read in write order; a presence int of 0 yields null and
        // reads nothing more for that field.
        return BulkAction(
          if (parcel.readInt() == 0) null else parcel.readInt(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          if (parcel.readInt() == 0) null else CommandActionType.valueOf(parcel.readString()!!),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          if (parcel.readInt() == 0) null else parcel.readInt(),
          if (parcel.readInt() == 0) null else parcel.readInt(),
          if (parcel.readInt() == 0) null else parcel.readInt() != 0,
          parcel.readString(),
          parcel.readParcelable(BulkAction::class.java.classLoader),
          if (parcel.readInt() == 0) null else parcel.readInt() != 0,
          parcel.readString(),
          parcel.readParcelable(BulkAction::class.java.classLoader),
          parcel.readString(),
          parcel.readParcelable(BulkAction::class.java.classLoader),
          if (parcel.readInt() == 0) null else parcel.readInt() != 0,
          parcel.readString(),
          parcel.readString(),
          parcel.readInt() != 0,
          parcel.readInt() != 0
        )
      }

      override fun newArray(size: Int): Array<BulkAction?> {
        return arrayOfNulls(size)
      }
    }
  }
}

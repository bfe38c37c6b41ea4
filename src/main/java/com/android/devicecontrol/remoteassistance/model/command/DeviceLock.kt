package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class DeviceLock(
    override val actionId: String,
    val lockReason: Int,
    override val actionType: CommandActionType = CommandActionType.DeviceLock
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeInt(lockReason)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DeviceLock> {
        override fun createFromParcel(parcel: Parcel): DeviceLock {
            return DeviceLock(
                actionId = parcel.readString()!!,
                lockReason = parcel.readInt(),
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<DeviceLock?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceLock> = Creator()
    }
}

package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class DeviceUnlock(
    override val actionId: String,
    val lockReason: Int,
    override val actionType: CommandActionType = CommandActionType.DeviceUnlock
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

    class Creator : Parcelable.Creator<DeviceUnlock> {
        override fun createFromParcel(parcel: Parcel): DeviceUnlock {
            return DeviceUnlock(
                actionId = parcel.readString()!!,
                lockReason = parcel.readInt(),
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<DeviceUnlock?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceUnlock> = Creator()
    }
}

package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class LockUnlock(
    override val actionId: String,
    override val isScreenshot: Boolean,
    override val actionType: CommandActionType = CommandActionType.LockUnlock
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeInt(if (isScreenshot) 1 else 0)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<LockUnlock> {
        override fun createFromParcel(parcel: Parcel): LockUnlock {
            return LockUnlock(
                actionId = parcel.readString()!!,
                isScreenshot = parcel.readInt() != 0,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<LockUnlock?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LockUnlock> = Creator()
    }
}

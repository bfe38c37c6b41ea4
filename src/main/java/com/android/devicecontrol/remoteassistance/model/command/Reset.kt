/*
 * Parcelable form of a reset command that pairs actionId with a ResetType, sending both enums as
 * their constant names.
 */
package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable
import com.android.devicecontrol.remoteassistance.model.ResetType

data class Reset(
    override val actionId: String,
    val resetType: ResetType,
    override val actionType: CommandActionType = CommandActionType.Reset
) : Command() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        // resetType sits between actionId and actionType, and createFromParcel must keep this
        // order or each name would reach the other enum's valueOf.
        dest.writeString(resetType.name)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Reset> {
        override fun createFromParcel(parcel: Parcel): Reset {
            // Each valueOf throws IllegalArgumentException when the stored name is not a constant
            // of its enum.
            return Reset(
                actionId = parcel.readString()!!,
                resetType = ResetType.valueOf(parcel.readString()!!),
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Reset?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reset> = Creator()
    }
}

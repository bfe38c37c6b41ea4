package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class ClearText(
    override val actionId: String,
    val deleteTextCount: Int,
    override val isScreenshot: Boolean,
    override val actionType: CommandActionType = CommandActionType.ClearText
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeInt(deleteTextCount)
        dest.writeInt(if (isScreenshot) 1 else 0)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ClearText> {
        override fun createFromParcel(parcel: Parcel): ClearText {
            return ClearText(
                actionId = parcel.readString()!!,
                deleteTextCount = parcel.readInt(),
                isScreenshot = parcel.readInt() != 0,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ClearText?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClearText> = Creator()
    }
}

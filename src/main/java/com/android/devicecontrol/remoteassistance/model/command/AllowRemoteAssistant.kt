package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class AllowRemoteAssistant(
    override val actionId: String,
    override val isScreenshot: Boolean,
    override val actionType: CommandActionType = CommandActionType.AllowRemoteAssistant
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

    class Creator : Parcelable.Creator<AllowRemoteAssistant> {
        override fun createFromParcel(parcel: Parcel): AllowRemoteAssistant {
            return AllowRemoteAssistant(
                actionId = parcel.readString()!!,
                isScreenshot = parcel.readInt() != 0,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<AllowRemoteAssistant?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllowRemoteAssistant> = Creator()
    }
}

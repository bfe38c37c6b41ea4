package com.android.devicecontrol.model

import android.os.Parcel
import android.os.Parcelable

/** A remote-assistance push: which session and action it is for, and the action type. */
class RemotePushCommand() : Parcelable {
    var deviceId: String? = null
    var remoteSessionId: String? = null
    var remoteActionId: String? = null
    var actionType: Int = RemoteRequestCommand.ACTION_TYPE_UNDEFINED

    private constructor(parcel: Parcel) : this() {
        deviceId = parcel.readString()
        remoteSessionId = parcel.readString()
        remoteActionId = parcel.readString()
        actionType = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceId)
        dest.writeString(remoteSessionId)
        dest.writeString(remoteActionId)
        dest.writeInt(actionType)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "RemotePushCommand(deviceId=$deviceId, remoteSessionId=$remoteSessionId, " +
            "remoteActionId=$remoteActionId, actionType=$actionType)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RemotePushCommand> {
            override fun createFromParcel(parcel: Parcel): RemotePushCommand = RemotePushCommand(parcel)

            override fun newArray(size: Int): Array<RemotePushCommand?> = arrayOfNulls(size)
        }
    }
}

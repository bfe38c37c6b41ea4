package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class Screencast(
    override val actionId: String,
    val fps: Int?,
    val quality: Int?,
    val playback: Int?,
    val scale: Float?,
    override val actionType: CommandActionType = CommandActionType.Screencast
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeValue(fps)
        dest.writeValue(quality)
        dest.writeValue(playback)
        dest.writeValue(scale)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Screencast> {
        override fun createFromParcel(parcel: Parcel): Screencast {
            return Screencast(
                actionId = parcel.readString()!!,
                fps = parcel.readValue(Int::class.java.classLoader) as Int?,
                quality = parcel.readValue(Int::class.java.classLoader) as Int?,
                playback = parcel.readValue(Int::class.java.classLoader) as Int?,
                scale = parcel.readValue(Float::class.java.classLoader) as Float?,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Screencast?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Screencast> = Creator()
    }
}

package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable
import com.brimevia.services.model.AutoNetworkInfo

data class WifiConfig(
    override val actionId: String,
    val autoNetworkConfiguration: Boolean,
    val autoNetworkInfo: AutoNetworkInfo,
    override val actionType: CommandActionType =
        if (autoNetworkConfiguration) CommandActionType.AutoNetworkConfig else CommandActionType.WifiConfig
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeInt(if (autoNetworkConfiguration) 1 else 0)
        autoNetworkInfo.writeToParcel(dest, flags)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<WifiConfig> {
        override fun createFromParcel(parcel: Parcel): WifiConfig {
            return WifiConfig(
                actionId = parcel.readString()!!,
                autoNetworkConfiguration = parcel.readInt() != 0,
                autoNetworkInfo = AutoNetworkInfo.CREATOR.createFromParcel(parcel),
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<WifiConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WifiConfig> = Creator()
    }
}

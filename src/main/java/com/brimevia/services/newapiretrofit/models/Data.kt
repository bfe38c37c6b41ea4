package com.brimevia.services.newapiretrofit.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Base of the back-end items that carry their own id. Subclasses write their own parcel; none of
 * them holds a file descriptor.
 */
abstract class Data : Parcelable {
    @SerializedName("id")
    var id: String? = null

    override fun describeContents(): Int = 0
}

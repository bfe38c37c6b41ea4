/*
 * Carries a status-report command decoded from JSON by Gson and exposes its upload target to the
 * status report use case as a URL, form fields and an expiration. The nested UploadPostPolicy and
 * FormFields hold the POST policy data, and getFormData flattens FormFields into a map with a
 * fixed zip content type. StatusReport, UploadPostPolicy and FormFields are each Parcelable. Each
 * writes its fields in a fixed order and reads them back in that same order, with nested objects
 * written inline rather than as separate parcelables, so the write and read sides must change
 * together.
 */
package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

import com.android.devicecontrol.addons.domain.status.usecase.IStatusReportUseCase
import com.google.gson.annotations.SerializedName

/**
 * actionType defaults to StatusReport, so code that builds this directly needs only the first
 * three arguments.
 */
data class StatusReport(
    @SerializedName("remote_action_id") override val actionId: String,
    @SerializedName("upload_post_policy") val uploadPostPolicy: UploadPostPolicy,
    @SerializedName("withoutDialog") override val withoutDialog: Boolean,
    @SerializedName("remote_action_type")
    override val actionType: CommandActionType = CommandActionType.StatusReport
) : Command(), IStatusReportUseCase.Input {

    override fun getUrl(): String {
        return uploadPostPolicy.url
    }

    /**
     * Builds the form fields for the upload. Content-Type is always application/zip, and each
     * other key reuses the constant that also names the matching JSON field, so the map keys match
     * the names the policy arrived with.
     */
    override fun getFormData(): Map<String, String> {
        return with(uploadPostPolicy.formFields) {
            mapOf(
                "Content-Type" to CONTENT_TYPE_ZIP,
                KEY_POLICY to policy,
                KEY_X_AMZ_ALGORITHM to xAmzAlgorithm,
                KEY_X_AMZ_CREDENTIAL to xAmzCredential,
                KEY_X_AMZ_DATE to xAmzDate,
                KEY_X_AMZ_SIGNATURE to xAmzSignature
            )
        }
    }

    override fun getExpiration(): String {
        return uploadPostPolicy.expiration
    }

    data class UploadPostPolicy(
        @SerializedName("bucket") val bucket: String,
        @SerializedName("expiration") val expiration: String,
        @SerializedName("formFields") val formFields: FormFields,
        @SerializedName("url") val url: String,
    ) : Parcelable {
        /**
         * Reads bucket, expiration, the inline FormFields and url in the order writeToParcel
         * writes them; each !! throws if a null string comes back.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            FormFields.CREATOR.createFromParcel(parcel),
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(bucket)
            parcel.writeString(expiration)
            // FormFields is written inline with no marker, so the constructor must read it at
            // exactly this position.
            formFields.writeToParcel(parcel, flags)
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<UploadPostPolicy> {
                override fun createFromParcel(parcel: Parcel): UploadPostPolicy {
                    return UploadPostPolicy(parcel)
                }

                override fun newArray(size: Int): Array<UploadPostPolicy?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class FormFields(
        @SerializedName(KEY_POLICY) val policy: String,
        @SerializedName(KEY_X_AMZ_ALGORITHM) val xAmzAlgorithm: String,
        @SerializedName(KEY_X_AMZ_CREDENTIAL) val xAmzCredential: String,
        @SerializedName(KEY_X_AMZ_DATE) val xAmzDate: String,
        @SerializedName(KEY_X_AMZ_SIGNATURE) val xAmzSignature: String
    ) :
        Parcelable {
        /**
         * The five strings are read in the same order writeToParcel writes them; because all five
         * are strings, swapping any two would silently exchange their values rather than fail.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(policy)
            parcel.writeString(xAmzAlgorithm)
            parcel.writeString(xAmzCredential)
            parcel.writeString(xAmzDate)
            parcel.writeString(xAmzSignature)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FormFields> {
                override fun createFromParcel(parcel: Parcel): FormFields {
                    return FormFields(parcel)
                }

                override fun newArray(size: Int): Array<FormFields?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The order is actionId, the inline policy, the flag and then the type, matching
     * createFromParcel below.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actionId)
        uploadPostPolicy.writeToParcel(parcel, flags)
        // The flag is stored as 1 or 0, and createFromParcel treats any non-zero int as true.
        parcel.writeInt(if (withoutDialog) 1 else 0)
        // The type is stored by its enum name so it can be read back through valueOf, which throws
        // if the name no longer matches a constant.
        parcel.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val KEY_X_AMZ_SIGNATURE = "x-amz-signature"
        const val KEY_X_AMZ_CREDENTIAL = "x-amz-credential"
        const val KEY_X_AMZ_DATE = "x-amz-date"
        const val KEY_X_AMZ_ALGORITHM = "x-amz-algorithm"
        const val KEY_POLICY = "policy"
        const val KEY_FILE = "file"
        const val KEY_KEY = "key"
        const val CONTENT_TYPE_ZIP = "application/zip"

        @JvmField
        val CREATOR = object : Parcelable.Creator<StatusReport> {
            override fun createFromParcel(parcel: Parcel): StatusReport {
                return StatusReport(
                    parcel.readString()!!,
                    UploadPostPolicy.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    CommandActionType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<StatusReport?> {
                return arrayOfNulls(size)
            }
        }
    }
}

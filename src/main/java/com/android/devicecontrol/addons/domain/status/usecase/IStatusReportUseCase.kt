package com.android.devicecontrol.addons.domain.status.usecase

import android.content.Context
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import org.koin.java.KoinJavaComponent

interface IStatusReportUseCase {
    /**
     * Zips the logs with the last status JSON and uploads them as the input's policy allows; true
     * when the upload was accepted.
     */
    suspend operator fun invoke(input: Input, timeZone: TimeZone, calendar: Calendar): Boolean

    /** An upload policy: the form fields to post with the file, where to, and until when. */
    interface Input {
        val withoutDialog: Boolean

        fun getUrl(): String

        fun getFormData(): Map<String, String>

        /** ISO date and time after which the policy is refused. */
        fun getExpiration(): String
    }

    companion object {
        const val STATUS_JSON_FILE_NAME = "device-control-status.json"

        /** Where the last JSON status is kept, in the app's files folder. */
        val statusJsonPath: String
            get() = File(KoinJavaComponent.get<Context>(Context::class.java).filesDir, STATUS_JSON_FILE_NAME).path
    }
}

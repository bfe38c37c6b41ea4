package com.android.devicecontrol.core.errors.model

import com.android.devicecontrol.addons.utils.errors.model.Error
import com.android.devicecontrol.core.errors.IErrorWithApiError
import com.brimevia.services.data.model.ApiErrorData
import com.brimevia.services.data.model.ApiResponse
import com.brimevia.services.utils.extensions.getErrorData
import retrofit2.HttpException

/**
 * A failed backend request. The error body the backend sent is kept in [apiErrorData] (data and
 * error null when it sent none) and its ApiError fields are added to the log map.
 */
class ErrorWithApiErrorData(
    errorResponse: Exception?,
    filterTag: String,
    tag: String
) : Error(errorResponse, filterTag, tag), IErrorWithApiError {

    val apiErrorData: ApiResponse<ApiErrorData?> =
        errorResponse?.getErrorData()?.let { ApiResponse<ApiErrorData?>(it.data, it.error) }
            ?: ApiResponse<ApiErrorData?>(null)

    init {
        addApiError(apiErrorData.error)
    }

    /**
     * The backend's status code, else the HTTP code, else 0; the backend's title, else the cause's
     * message.
     */
    fun getCodeAndTitle(): Pair<Int, String> {
        val apiError = apiErrorData.error
        val code = apiError?.status?.code ?: (cause as? HttpException)?.code() ?: 0
        val title = apiError?.title ?: cause?.message ?: message
        return Pair(code, title)
    }
}

/*
 * Flattens an ApiError into string entries of the implementer's logMap, with every absent field
 * written as "null". A null error leaves a single "apiError" entry.
 */
package com.android.devicecontrol.core.errors

import com.brimevia.services.data.model.ApiError

interface IErrorWithApiError {

   val logMap: MutableMap<String, String>

    fun addApiError(apiError: ApiError?) {
        // In this case, any earlier "apiError.*" entries are kept as they were.
        if (apiError == null) {
          logMap["apiError"] = "null"
            return
        }
      logMap["apiError.id"] = apiError.id ?: "null"
      logMap["apiError.status.name"] = apiError.status?.name ?: "null"
      logMap["apiError.status.code"] = apiError.status?.code?.toString() ?: "null"
      logMap["apiError.code"] = apiError.code ?: "null"
      logMap["apiError.title"] = apiError.title ?: "null"
      // ApiError carries no additional info: absent, as the other absent fields.
      logMap["apiError.additionalErrorInfo"] = "null"
    }


}

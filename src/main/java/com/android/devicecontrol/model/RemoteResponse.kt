package com.android.devicecontrol.model

import com.brimevia.services.newapiretrofit.models.Status
import com.brimevia.services.utils.GsonInstance
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The answer to a remote command, sent on `remote_assistance_command_response`. [code] follows the
 * HTTP codes (200, 400, 401, 408 ...), or 106 for a progress report.
 */
class RemoteResponse(val code: Int, val remoteActionId: String?) {
    var errorMessage: String? = null
    var image: String? = null
    var extra: Any? = null
    var statusPayload: Status? = null

    constructor(code: Int, actionId: String, extra: Any?) : this(code, actionId) {
        this.extra = extra
    }

    /** Absent values are left out; an [extra] that is not JSON already goes through Gson. */
    fun toJSON(): JSONObject = JSONObject().apply {
        put(RemoteRequestCommand.REMOTE_ACTION_ID, remoteActionId)
        put("code", code)
        put("error_message", errorMessage)
        put("image", image)
        put("extra", extra?.let {
            if (it is JSONObject || it is JSONArray || it is String || it is Number || it is Boolean) it
            else JSONTokener(GsonInstance.getInstance().gson.toJson(it)).nextValue()
        })
        put("status_payload", statusPayload?.let { JSONObject(GsonInstance.getInstance().gson.toJson(it)) })
    }
}

/*
 * Forwards client requests to an optional bound IWBCService through default interface methods,
 * usually passing the calling app's package name. Most methods copy iWbcService into a local once,
 * then test it for null. On a null service or a thrown error, callback methods report
 * Helper.GENERIC_ERROR_CODE through the callback, and the other methods return null or do nothing.
 * Every failure is printed rather than rethrown. The companion's instance builds an implementation
 * from two lambdas, so the service is looked up again on each access.
 */
package com.brimevia.wbclibrary.connector

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import com.brimevia.wbclibrary.Helper
import com.brimevia.wbclibrary.IResponseCallback
import com.brimevia.wbclibrary.IWBCService
import org.json.JSONObject

/**
 * Implementors supply only the two properties; every operation has a default body built on them.
 */
interface IWBCConnector {

    /**
     * Its packageName identifies the caller in most service calls.
     */
    val context: Context

    /**
     * May be null, for example before a service is bound; every method checks it before calling.
     */
    val iWbcService: IWBCService?

    fun appendToStatus(jsonObject: String) {
        // The text is assembled by interpolation. The package name is quoted, but jsonObject is
        // inserted raw, so it must already be a valid JSON value. For example, passing {"a":1}
        // nests that object under the Helper.BUNDLE_DATA key.
        val dataWithKnownPackage = """
            {
                "${Helper.BUNDLE_PACKAGE_NAME}": "${context.packageName}",
                "${Helper.BUNDLE_DATA}": $jsonObject
            }
        """.trimIndent()

        try {
            // Parsing checks that the assembled text is valid JSON. A malformed jsonObject throws
            // here and is caught below, so nothing is sent. toString() then re-serializes the text
            // in compact form.
            val wrappedData = JSONObject(dataWithKnownPackage)
            // If the service is null, the safe call skips the request without any report.
            iWbcService?.appendToStatus(Bundle().apply {
                putString(Helper.EXTRA_APPEND, wrappedData.toString())
            })
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun bootstrap() {
        // The local copy makes the null check and the call use the same reference, because the
        // getter built by instance may return a different value on each read.
        val service = iWbcService
        if (service == null) {
            return
        }
        try {
            service.bootstrap()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * The service call is wrapped in a catch, but the callback.onError calls are not. A
     * RemoteException raised by the callback itself can still escape to the caller.
     */
    @Throws(RemoteException::class)
    fun getDeviceDetails(callback: IResponseCallback) {
        val service = iWbcService
        if (service == null) {
            // An unbound service is reported at once with the generic code and message; there is
            // no retry or wait.
            callback.onError(Helper.GENERIC_ERROR_CODE, Helper.GENERIC_ERROR_MESSAGE)
            return
        }
        try {
            service.getDeviceDetails(context.packageName, callback)
        } catch (t: Throwable) {
            t.printStackTrace()
            // The exception's own message is preferred, with the generic message used when it is
            // null.
            callback.onError(Helper.GENERIC_ERROR_CODE, t.message ?: Helper.GENERIC_ERROR_MESSAGE)
        }
    }

    @Throws(RemoteException::class)
    fun getFile(fileId: String, callback: IResponseCallback) {
        val service = iWbcService
        if (service == null) {
            callback.onError(Helper.GENERIC_ERROR_CODE, Helper.GENERIC_ERROR_MESSAGE)
            return
        }
        try {
            // Unlike most calls here, no package name is sent; only the fileId and the callback
            // are passed.
            service.getFile(fileId, callback)
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onError(Helper.GENERIC_ERROR_CODE, t.message ?: Helper.GENERIC_ERROR_MESSAGE)
        }
    }

    @Throws(RemoteException::class)
    fun getHelpData(callback: IResponseCallback) {
        val service = iWbcService
        if (service == null) {
            callback.onError(Helper.GENERIC_ERROR_CODE, Helper.GENERIC_ERROR_MESSAGE)
            return
        }
        try {
            service.getHelpData(context.packageName, callback)
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onError(Helper.GENERIC_ERROR_CODE, t.message ?: Helper.GENERIC_ERROR_MESSAGE)
        }
    }

    @Throws(RemoteException::class)
    fun getLockStatus(callback: IResponseCallback) {
        val service = iWbcService
        if (service == null) {
            callback.onError(Helper.GENERIC_ERROR_CODE, Helper.GENERIC_ERROR_MESSAGE)
            return
        }
        try {
            service.getLockStatus(context.packageName, callback)
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onError(Helper.GENERIC_ERROR_CODE, t.message ?: Helper.GENERIC_ERROR_MESSAGE)
        }
    }

    @Throws(RemoteException::class)
    fun getOTAUpdate(callback: IResponseCallback) {
        val service = iWbcService
        if (service == null) {
            callback.onError(Helper.GENERIC_ERROR_CODE, Helper.GENERIC_ERROR_MESSAGE)
            return
        }
        try {
            // This call also sends no package name.
            service.getOTAUpdate(callback)
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onError(Helper.GENERIC_ERROR_CODE, t.message ?: Helper.GENERIC_ERROR_MESSAGE)
        }
    }

    /**
     * Returns null when the service is unbound, when the call fails, when the Bundle is null, or
     * when it lacks EXTRA_STATUS. Callers cannot tell these cases apart.
     */
    fun getStatus(): String? {
        val service = iWbcService
        if (service == null) {
            return null
        }
        var serviceResponse: String? = null
        try {
            serviceResponse = service.getStatus(context.packageName)?.getString(Helper.EXTRA_STATUS)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return serviceResponse
    }

    /**
     * This call is synchronous. The command string is passed through unchanged, and null means
     * either no service or a failed call.
     */
    fun performAdbCommand(command: String): String? {
        val service = iWbcService
        if (service == null) {
            return null
        }
        var serviceResponse: String? = null
        try {
            serviceResponse = service.performAdbCommand(command)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return serviceResponse
    }

    fun performHandshake() {
        val service = iWbcService
        if (service == null) {
            return
        }
        try {
            // The result of the handshake is ignored
            service.performHandshake(object : IResponseCallback.Stub() {
                override fun onError(code: Int, errorMsg: String?) {
                }

                override fun onSuccess(jsonSuccessResponse: String?) {
                }
            })
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun performHandshake2(callback: IResponseCallback) {
        val service = iWbcService
        if (service == null) {
            callback.onError(Helper.GENERIC_ERROR_CODE, Helper.GENERIC_ERROR_MESSAGE)
            return
        }
        try {
            // The callback is not handed to the service. It is invoked only when the service is
            // missing or the call throws, so a successful handshake produces no callback.
            service.performHandshake2()
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onError(Helper.GENERIC_ERROR_CODE, t.message ?: Helper.GENERIC_ERROR_MESSAGE)
        }
    }

    @Throws(RemoteException::class)
    fun performSelfProvision(callback: IResponseCallback, provisionId: String?, provisionKey: String) {
        val service = iWbcService
        if (service == null) {
            callback.onError(Helper.GENERIC_ERROR_CODE, Helper.GENERIC_ERROR_MESSAGE)
            return
        }
        try {
            service.performSelfProvision(context.packageName, provisionId, provisionKey, callback)
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onError(Helper.GENERIC_ERROR_CODE, t.message ?: Helper.GENERIC_ERROR_MESSAGE)
        }
    }

    /**
     * Fire-and-forget: no outcome or error reaches the caller.
     */
    fun performReboot() {
        val service = iWbcService
        if (service == null) {
            return
        }
        try {
            service.performReboot()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @Throws(RemoteException::class)
    fun setConsent(callback: IResponseCallback, isConsented: Boolean) {
        val service = iWbcService
        if (service == null) {
            callback.onError(Helper.GENERIC_ERROR_CODE, Helper.GENERIC_ERROR_MESSAGE)
            return
        }
        try {
            service.setConsent(context.packageName, isConsented, callback)
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onError(Helper.GENERIC_ERROR_CODE, t.message ?: Helper.GENERIC_ERROR_MESSAGE)
        }
    }

    @Throws(RemoteException::class)
    fun setLockStatus(callback: IResponseCallback, lockStatus: Boolean) {
        val service = iWbcService
        if (service == null) {
            callback.onError(Helper.GENERIC_ERROR_CODE, Helper.GENERIC_ERROR_MESSAGE)
            return
        }
        try {
            service.setLockStatus(context.packageName, lockStatus, callback)
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onError(Helper.GENERIC_ERROR_CODE, t.message ?: Helper.GENERIC_ERROR_MESSAGE)
        }
    }

    @Throws(RemoteException::class)
    fun setProvisionId(callback: IResponseCallback, provisionId: String) {
        val service = iWbcService
        if (service == null) {
            callback.onError(Helper.GENERIC_ERROR_CODE, Helper.GENERIC_ERROR_MESSAGE)
            return
        }
        try {
            service.setProvisionId(context.packageName, provisionId, callback)
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onError(Helper.GENERIC_ERROR_CODE, t.message ?: Helper.GENERIC_ERROR_MESSAGE)
        }
    }

    @Throws(RemoteException::class)
    fun setReleaseCycle(callback: IResponseCallback, releaseCycle: ReleaseCycle) {
        // The enum is reduced to its numeric id before use; for example, Beta sends 3 through the
        // Int overload.
        setReleaseCycle(callback, releaseCycle.id)
    }

    @Throws(RemoteException::class)
    fun setReleaseCycle(callback: IResponseCallback, releaseCycleId: Int) {
        val service = iWbcService
        if (service == null) {
            callback.onError(Helper.GENERIC_ERROR_CODE, Helper.GENERIC_ERROR_MESSAGE)
            return
        }
        try {
            service.setReleaseCycle(context.packageName, releaseCycleId, callback)
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onError(Helper.GENERIC_ERROR_CODE, t.message ?: Helper.GENERIC_ERROR_MESSAGE)
        }
    }

    @Throws(RemoteException::class)
    fun setUuid(callback: IResponseCallback, uuid: String) {
        val service = iWbcService
        if (service == null) {
            callback.onError(Helper.GENERIC_ERROR_CODE, Helper.GENERIC_ERROR_MESSAGE)
            return
        }
        try {
            service.setUuid(context.packageName, uuid, callback)
        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onError(Helper.GENERIC_ERROR_CODE, t.message ?: Helper.GENERIC_ERROR_MESSAGE)
        }
    }

    companion object {

        @JvmStatic
        fun instance(context: () -> Context, iWbcService: () -> IWBCService?): IWBCConnector {
            return object : IWBCConnector {
                override val context: Context
                    get() = context.invoke()

                override val iWbcService: IWBCService?
                    get() = iWbcService.invoke()
            }
        }
    }
}

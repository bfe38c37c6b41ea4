/*
 * Builds an IOutputModeManager adapter around a vendor output-mode class that is loaded by name
 * and driven entirely through reflection. The vendor object is created once, kept in a file-level
 * variable and guarded by a shared lock. Its methods are looked up by name on every call, and each
 * call returns a fresh anonymous adapter whose members invoke them and soft-cast the results. Any
 * Throwable during loading, construction or method lookup is logged, and the function returns null
 * instead of an adapter.
 */
package com.android.devicecontrol.addons.infra.hardware.util

import android.content.Context
import com.android.devicecontrol.addons.domain.hardware.util.IOutputModeManager
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.addons.utils.extensions.toListOrNull

/**
 * Returns an instance of [IOutputModeManager] backed by the vendor OutputModeManager class,
 * accessed through reflection.
 *
 * @param context A [Context] used for service interaction.
 * @return An instance of [IOutputModeManager], or null if the OutputModeManager could not be
 *   obtained.
 */
fun getOutputModeManager(context: Context): IOutputModeManager? {
    // Holding the lock across the check and the store means only one thread at a time can reach
    // construction, so later callers find the cached instance rather than building another.
    synchronized(lock) {
        return try {
            // The single-Context constructor runs only when nothing is cached, so the context
            // passed on later calls is ignored.
            val outMgr =
                outputModeManager
                    ?: Class.forName(OUTPUT_MODE_MANAGER_CLASS_PATH)
                        .getConstructor(Context::class.java)
                        .newInstance(context)
                        .also {
                            OutputModeManagerErrorTag.logI(
                                "OutputModeManager Success",
                            )
                        }
            // The instance is stored before the method lookups, so it stays cached even when a
            // lookup below throws.
            outputModeManager = outMgr

            // getMethod finds only public methods with these exact parameter types; a missing one
            // throws NoSuchMethodException, which lands in the catch, so no partial adapter is
            // returned.
            val isBestOutputmodeMethod = outMgr::class.java.getMethod("isBestOutputmode")
            val isHDMIPluggedMethod = outMgr::class.java.getMethod("isHDMIPlugged")
            val getBestMatchResolutionMethod = outMgr::class.java.getMethod("getBestMatchResolution")
            val getCurrentOutputModeMethod = outMgr::class.java.getMethod("getCurrentOutputMode")
            val getHdmiSupportListMethod = outMgr::class.java.getMethod("getHdmiSupportList")
            val setBestModeMethod = outMgr::class.java.getMethod("setBestMode", String::class.java)

            // Exceptions from invoke inside these members happen after the function has returned,
            // so the surrounding try does not catch them and they reach the adapter's caller.
            object : IOutputModeManager {
                // With as?, a null or non-Boolean result becomes null instead of a
                // ClassCastException.
                override fun isBestOutputmode(): Boolean? =
                    isBestOutputmodeMethod.invoke(outMgr) as? Boolean

                override fun isHDMIPlugged(): Boolean? =
                    isHDMIPluggedMethod.invoke(outMgr) as? Boolean

                override fun getBestMatchResolution(): String? =
                    getBestMatchResolutionMethod.invoke(outMgr) as? String

                override fun getCurrentOutputMode(): String? =
                    getCurrentOutputModeMethod.invoke(outMgr) as? String

                // The vendor method is read as a single String; toListOrNull turns it into a list,
                // and a null or non-String result stays null.
                override fun getHdmiSupportList(): List<String>? =
                    (getHdmiSupportListMethod.invoke(outMgr) as? String).toListOrNull()

                override fun setBestMode(preferredResolution: String) {
                    setBestModeMethod.invoke(outMgr, preferredResolution)
                }

                override fun setResolution(resolution: String) {
                    TODO("Not yet implemented")
                }
            }
        } catch (e: Throwable) {
            // Reflection wraps constructor failures in InvocationTargetException, so the messages
            // of two levels of causes are logged as well.
            OutputModeManagerErrorTag.logD(
                "Error getting OutputModeManager: " +
                    """
                    OutputModeManagerErrorInstance:
                    message: ${e.message}
                    cause.message: ${e.cause?.message}
                    cause.cause.message: ${e.cause?.cause?.message}
                """
                        .trimIndent(),
            )
            null
        }
    }
}

private const val OUTPUT_MODE_MANAGER_CLASS_PATH = "com.droidlogic.app.OutputModeManager"

private const val OutputModeManagerErrorTag = "IOutputModeManager"

private val lock = Object()

/**
 * Typed as Any because the class only exists at runtime; it is read and written only inside
 * synchronized(lock).
 */
private var outputModeManager: Any? = null

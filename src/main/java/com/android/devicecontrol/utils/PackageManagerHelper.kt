package com.android.devicecontrol.utils

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.util.Log
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.core.extensions.isAtLeastAndroid11
import com.android.devicecontrol.core.extensions.isAtLeastAndroid8
import java.io.File
import java.io.IOException
import java.util.Random
import org.apache.commons.io.FileUtils

class PackageManagerHelper {

    /**
     * This is resolved at construction, so the DeviceControl instance must already exist.
     */
    private val packageInstaller: PackageInstaller = DeviceControl.getInstance().packageManager.packageInstaller

    // Common flags for PendingIntent creation
    private val flags: Int
        get() = if (isAtLeastAndroid11()) {
            PendingIntent.FLAG_MUTABLE
        } else if (isAtLeastAndroid8()) {
            PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            0
        }

    /**
     * Best effort: if reflection fails, the error is logged and the install continues with the
     * default flags.
     */
    private fun setHiddenInstallFlags(params: PackageInstaller.SessionParams) {
        try {
            val field = PackageInstaller.SessionParams::class.java.getDeclaredField("installFlags")
            field.isAccessible = true
            val currentFlags = field.get(params) as Int
            // ORs FLAGS in, keeping any flags that were already set.
            field.set(params, currentFlags or FLAGS)
        } catch (e: Exception) {
            Log.e(TAG, "Could not set installFlags via reflection", e)
        }
    }

    @Throws(IOException::class)
    fun installPackage(
        apkPath: String,
        packageName: String?,
        isFromCommand: Boolean
    ) {
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)

        setHiddenInstallFlags(params)
        val sessionId = packageInstaller.createSession(params)
        val session = packageInstaller.openSession(sessionId)
        try {
            // Writes the whole APK as the entry "package". A length of -1 means the size is not
            // declared.
            val out = session.openWrite("package", 0, -1)
            FileUtils.copyFile(File(apkPath), out)
            // Flushes the data to storage before the stream is closed and the session committed.
            session.fsync(out)
            out.close()

            val intent = Intent().apply {
                action = "com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED"
            }

            // A random request code keeps PendingIntents for concurrent installs from replacing
            // each other's extras.
            val broadcastId = Random().nextInt(Int.MAX_VALUE)

            intent.putExtra("com.android.devicecontrol.EXTRA_PACKAGE_NAME2", packageName)
            intent.putExtra("com.android.devicecontrol.EXTRA_IS_COMMAND", isFromCommand)
            intent.putExtra("com.android.devicecontrol.EXTRA_APK_PATH", apkPath)

            Log.i(TAG, "install package: $packageName")
            // The commit is asynchronous; the result arrives in the SESSION_API_PACKAGE_INSTALLED
            // broadcast carrying the extras above.
            session.commit(
                PendingIntent.getBroadcast(
                    DeviceControl.getInstance(), broadcastId, intent, flags
                ).intentSender
            )
        } catch (e: IOException) {
            // Only an IOException abandons the session; the caller gets it, as no result broadcast will come.
            Log.e(TAG, "Failed to install package: $apkPath", e)
            session.abandon()
            throw e
        }
    }

    fun deletePackage(packageName: String, isFromCommand: Boolean) {
        val intent = Intent().apply {
            putExtra("com.android.devicecontrol.EXTRA_PACKAGE_NAME2", packageName)
            putExtra("com.android.devicecontrol.EXTRA_IS_COMMAND", isFromCommand)
            action = "SESSION_API_PACKAGE_UNINSTALLED"
        }

        // The fixed request code 2 means every uninstall reuses the same PendingIntent slot.
        val pendingIntent = PendingIntent.getBroadcast(
            DeviceControl.getInstance(), 2, intent, flags
        )

        packageInstaller.uninstall(
            packageName,
            pendingIntent.intentSender
        )
    }

    companion object {
        private const val TAG = "PackageManagerHelper"

        // Hidden install flags added to the session params via reflection
        private const val FLAGS = 0x1000c2
    }
}

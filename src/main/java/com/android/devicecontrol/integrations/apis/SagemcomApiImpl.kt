package com.android.devicecontrol.integrations.apis

import android.annotation.SuppressLint
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.core.integrations.apis.IntegrationsApi
import com.android.devicecontrol.utils.Utils
import java.io.File
import java.net.NetworkInterface

/**
 * The Sagemcom boxes, which have no platform library: the agent, a system app there, does the work
 * through Android's own APIs.
 */
class SagemcomApiImpl(private val application: Application) : IntegrationsApi {

    /** The MAC address of the wired interface. */
    override val macAddress: String
        get() = NetworkInterface.getByName(ETHERNET)?.hardwareAddress
            ?.joinToString(":") { String.format("%02X", it) }.orEmpty()

    @get:SuppressLint("HardwareIds", "MissingPermission")
    override val serialNumber: String
        get() = runCatching { Build.getSerial() }.getOrDefault(Build.SERIAL)

    override fun initialize() {
        TAG.logI("Sagemcom box ${Build.MODEL}")
    }

    override fun installApp(filePath: String, packageName: String) {
        val installer = application.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        params.setAppPackageName(packageName)
        val sessionId = installer.createSession(params)
        installer.openSession(sessionId).use { session ->
            session.openWrite("package", 0, -1).use { out ->
                File(filePath).inputStream().use { it.copyTo(out) }
                session.fsync(out)
            }
            session.commit(resultReceiver(sessionId))
        }
    }

    override fun removeApp(packageName: String) {
        application.packageManager.packageInstaller.uninstall(packageName, resultReceiver(0))
    }

    override fun stopApp(packageName: String) {
        Utils.forceStopApp(application, packageName)
    }

    /** The session's result comes back to this app only; the caller has already counted it done. */
    private fun resultReceiver(requestCode: Int) = PendingIntent.getBroadcast(
        application,
        requestCode,
        Intent(ACTION_RESULT).setPackage(application.packageName),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    ).intentSender

    private companion object {
        const val TAG = "SagemcomApi"
        const val ETHERNET = "eth0"
        const val ACTION_RESULT = "com.android.devicecontrol.SAGEMCOM_PACKAGE_RESULT"
    }
}

/*
 * Stand-in for the platform service client of the SDMC (Tellato) boxes, which the agent reaches
 * through integrations.apis.SDMCPlatformApiImpl: the box's serial number and MAC address, and
 * installing, removing and stopping apps with the rights of the platform.
 *
 * It does the same work through Android's own APIs and this machine: the build's serial, the network
 * interfaces, installs and removals as PackageInstaller sessions, stops through ActivityManager.
 */
package com.tellato.platformapi;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.util.Collections;

public class PlatformApi {

    /** Broadcast, to the agent's own package, with the result of each install or removal. */
    public static final String ACTION_RESULT = "com.tellato.platformapi.RESULT";

    private final Context context;
    private boolean connected;

    public PlatformApi(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Connects to the platform service; the other calls fail until it is connected. */
    public void connect() {
        connected = true;
    }

    /** The box's factory serial, as Android's build holds it. */
    public String getSerialNumber() {
        checkConnected();
        return Build.getSerial();
    }

    /** The MAC address of the wired interface, or else of the first one that has one. */
    public String getMacAddress() {
        checkConnected();
        try {
            String found = "";
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) continue;
                StringBuilder text = new StringBuilder();
                for (byte b : address) {
                    if (text.length() > 0) text.append(':');
                    text.append(String.format("%02X", b));
                }
                if (networkInterface.getName().startsWith("eth")) return text.toString();
                if (found.isEmpty()) found = text.toString();
            }
            return found;
        } catch (IOException exception) {
            return "";
        }
    }

    /** Installs the APK at filePath as packageName in one PackageInstaller session. */
    public void installApp(String filePath, String packageName) throws IOException {
        checkConnected();
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        int sessionId = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(filePath);
                 OutputStream out = session.openWrite("package", 0, -1)) {
                byte[] buffer = new byte[65536];
                int count;
                while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
                session.fsync(out);
            }
            session.commit(resultReceiver(sessionId, packageName));
        }
    }

    public void uninstallApp(String packageName) {
        checkConnected();
        context.getPackageManager().getPackageInstaller().uninstall(packageName, resultReceiver(0, packageName));
    }

    /** Stops every process of packageName, as the platform may; else its background ones. */
    public void stopApp(String packageName) {
        checkConnected();
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        try {
            ActivityManager.class.getMethod("forceStopPackage", String.class).invoke(activityManager, packageName);
        } catch (ReflectiveOperationException exception) {
            activityManager.killBackgroundProcesses(packageName);
        }
    }

    private IntentSender resultReceiver(int requestCode, String packageName) {
        Intent intent = new Intent(ACTION_RESULT).setPackage(context.getPackageName())
                .putExtra(Intent.EXTRA_PACKAGE_NAME, packageName);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender();
    }

    private void checkConnected() {
        if (!connected) throw new IllegalStateException("The platform service is not connected");
    }
}

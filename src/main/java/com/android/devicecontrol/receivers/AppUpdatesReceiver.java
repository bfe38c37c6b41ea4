/*
 * Listens for app-install commands and installer results, and forwards them to the App addon.
 * BaseReceiver registers the filter with TRIGGER_APP_UPDATE as the permission senders must hold,
 * so onReceive runs on that base class's handler thread. Install requests pass their list to
 * installOrUpdate, and installer results pass status, package name and APK path to
 * processInstallationResult.
 */
package com.android.devicecontrol.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

import com.android.devicecontrol.addons.App;

import java.util.List;

public class AppUpdatesReceiver extends BaseReceiver {
    private static final String TAG = "AppUpdatesReceiver";
    private static final String TRIGGER_APP_UPDATE = "com.android.devicecontrol.TRIGGER_APP_UPDATE";
    private final App appAddon;

    public AppUpdatesReceiver(App appAddon) {
        // The first argument is the required sender permission. The rest become the filter's
        // actions, which BaseReceiver adds in order after skipping empty ones.
        super(TRIGGER_APP_UPDATE, TRIGGER_APP_UPDATE, "com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED", "SESSION_API_PACKAGE_UNINSTALLED", "INSTALL_OR_UPDATE_APPS", "SELF_UPDATE");
        this.appAddon = appAddon;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                Log.i(TAG, "received action: " + intent.getAction());
                if (intent.getAction().equals("SELF_UPDATE") || intent.getAction().equals("INSTALL_OR_UPDATE_APPS")) {
                    // This is a raw list read from the EXTRA_APK_URL extra and is null when the
                    // extra is absent. A null or empty list, or a null addon, skips the install
                    // call.
                    List appDataList = intent.getParcelableArrayListExtra("EXTRA_APK_URL");
                    if (appDataList != null && !appDataList.isEmpty() && appAddon != null) {
                        appAddon.installOrUpdate(appDataList);
                    }
                } else if (intent.getAction().equals("com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED") || intent.getAction().equals("SESSION_API_PACKAGE_UNINSTALLED")) {
                    // Status falls back to 0 when the intent carries no EXTRA_STATUS.
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0);
                    String packageName = intent.getStringExtra("com.android.devicecontrol.EXTRA_PACKAGE_NAME2");
                    Log.i(TAG, "Received extra: " + status + " " + packageName);
                    String apkPath = intent.getStringExtra("com.android.devicecontrol.EXTRA_APK_PATH");
                    // Results without a package name, or with no addon, are ignored; the APK path
                    // may still be null when forwarded.
                    if (packageName != null && appAddon != null) {
                        appAddon.processInstallationResult(intent.getAction(), status, packageName, apkPath);
                    }
                }
            }
        }
    };

    @Override
    protected BroadcastReceiver getBroadcastReceiver() {
        return receiver;
    }
}

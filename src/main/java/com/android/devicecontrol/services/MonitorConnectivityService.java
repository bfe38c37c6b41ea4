/*
 * A foreground, sticky service that watches connectivity through a ConnectivityProvider callback
 * registered under the key "MCS". Each of the three loss callbacks runs checkLockActivation, which
 * schedules a grace-period lock from the cached offline bootstrap. A valid connection clears the
 * static isActive flag and, if the device is locked and the lock was decided online, queues
 * LockDeviceWork again. isActive stops repeated loss callbacks from scheduling the lock again
 * until connectivity returns.
 */
package com.android.devicecontrol.services;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.work.Data;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.remoteassistance.model.command.DeviceLockReason;
import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.utils.ConnectivityProvider;
import com.android.devicecontrol.utils.Preferences;
import com.android.devicecontrol.works.LockDeviceWork;
import com.android.devicecontrol.works.WorkUtils;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.ConfigDataNew;
import com.brimevia.services.newapiretrofit.models.Disconnect;

import java.util.concurrent.TimeUnit;

/**
 * Service used to monitor device connectivity
 */
public class MonitorConnectivityService extends ParentService {

    private static String TAG = "MCService";
    /**
     * Static, so it is shared by every instance. It is true once a grace-period lock has been
     * scheduled and false again after a valid connection.
     */
    private static boolean isActive = false;
    private ConnectivityProvider connectivityProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        setNotificationId(4);
        configureForegroundChannel();
        connectivityProvider = ConnectivityProvider.getInstance(DeviceControl.getInstance());
        // The "MCS" key given with this callback is what onDestroy uses to remove it.
        connectivityProvider.addCallback(new ConnectivityProvider.INetworkCallback() {
            @Override
            public void onValidAndConnected(boolean isConnected) {
                Log.i(TAG, "[onValidAndConnected] Has network and internet and server is reachable.");
                // Clearing the flag here lets the next connectivity loss schedule a fresh
                // grace-period lock.
                isActive = false;

                boolean deviceLocked = Preferences.getBooleanPreference("sys.deviceLocked", false);
                boolean updateViaApi = Preferences.getBooleanPreference("update_lock_api", false);
                int reason = Preferences.getIntPreference("lock_reason", DeviceLockReason.DEFAULT.getValue());

                Log.i(TAG, "Is device locked= " + deviceLocked + " update via api: " + updateViaApi);
                // Both stored preferences must be true; a lock decided while offline is not queued
                // again here.
                if (deviceLocked && updateViaApi) {
                    Data.Builder builder = new Data.Builder();
                    builder.putBoolean("update_via_api", updateViaApi);
                    builder.putInt("lock_reason", reason);
                    WorkUtils.enqueueRequestWithData("LockDeviceWork", builder.build(), LockDeviceWork.class);
                }
            }

            @Override
            public void onConnectedNoInternet() {
                Log.i(TAG, "[onConnectedNoInternet] Has network but no internet");
                checkLockActivation();
            }

            @Override
            public void onServerNotReachable() {
                Log.i(TAG, "[onServerNotReachable] Has network and internet, bt server is not reachable");
                checkLockActivation();
            }

            @Override
            public void onNoInternet() {
                Log.i(TAG, "[onNoInternet] Device if offline");
                checkLockActivation();
            }
        }, "MCS");
    }

    private void checkLockActivation() {
        if (!isActive) {
            // Assumes a cached bootstrap with configs exists; a null from either call throws
            // NullPointerException here.
            BootstrapData offlineBootstrap = Repository.getInstance().loadOfflineBootstrap();

            ConfigDataNew configDataNew = offlineBootstrap.getConfigs();
            Disconnect disconnect = configDataNew.getDisconnect();
            // A grace period of 3 queues LockDeviceWork to run in 3 days, under the same work name
            // that HelpOperationsService uses.
            if (disconnect != null && disconnect.getLock() && disconnect.getGraceperiod() > 0) {
                Log.i(TAG, "Grace period lock needs to be scheduled...");
                Data.Builder builder = new Data.Builder();
                builder.putInt("lock_reason", DeviceLockReason.GRACE_PERIOD.getValue());
                builder.putInt("DELAY_PERIOD", disconnect.getGraceperiod());
                WorkUtils.enqueueDelayedRequestWithDataWithoutNetwork("LockDeviceWork", builder.build(),
                        disconnect.getGraceperiod(), TimeUnit.DAYS, LockDeviceWork.class);
                // Set only when a lock was actually scheduled, so a config without a disconnect
                // lock is checked again on the next loss callback.
                isActive = true;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "[onStartCommand]");
        // START_STICKY asks the system to recreate the service after it is killed; all setup
        // happens in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "[onDestroy]");
        // Removes the callback by the same key it was added with, so no loss or recovery events
        // reach this instance after it is destroyed.
        connectivityProvider.removeCallback("MCS");
        connectivityProvider = null;
    }
}

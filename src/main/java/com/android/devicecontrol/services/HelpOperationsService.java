/*
 * Bootstraps the device configuration and turns it into background work schedules. On start it
 * asks the Repository to bootstrap with this service as the response listener, and the result
 * arrives in onSuccess or onError. Online, onSuccess schedules version checks, push registration,
 * app updates, lock checks, bulk actions, notifications, ROM info and status sending, caches the
 * bootstrap, and stops the service. Offline, it only checks lock conditions, queues a sync retry
 * in 15 minutes, and stops without caching anything. On error, a retry in 4 hours is queued only
 * when no bootstrap has been cached before.
 */
package com.android.devicecontrol.services;

import android.content.Intent;
import android.os.IBinder;

import androidx.work.Data;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.remoteassistance.model.command.DeviceLockReason;
import com.android.devicecontrol.repository.IRepositoryResponse;
import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.utils.Preferences;
import com.android.devicecontrol.utils.Utils;
import com.android.devicecontrol.works.AppsUpdateWork;
import com.android.devicecontrol.works.BulkActionWork;
import com.android.devicecontrol.works.CheckLockStatusWork;
import com.android.devicecontrol.works.DeviceControlUpdateWork;
import com.android.devicecontrol.works.GetPermissionsWork;
import com.android.devicecontrol.works.GetStatusInfoWork;
import com.android.devicecontrol.works.HelpSyncWork;
import com.android.devicecontrol.works.LockDeviceWork;
import com.android.devicecontrol.works.NotificationWork;
import com.android.devicecontrol.works.RegisterPushServicesWork;
import com.android.devicecontrol.works.SelfUpdateWork;
import com.android.devicecontrol.works.SetRomInfoWorker;
import com.android.devicecontrol.works.WorkUtils;
import com.brimevia.services.data.model.ApiError;
import com.brimevia.services.data.model.connection.DeviceConnection;
import com.brimevia.services.data.model.connection.DeviceConnectionStatus;
import com.brimevia.services.newapiretrofit.models.AppsConfig;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.ConfigDataNew;
import com.brimevia.services.newapiretrofit.models.Disconnect;
import com.brimevia.services.newapiretrofit.models.Lock;
import com.brimevia.services.newapiretrofit.models.MaintenanceData;
import com.brimevia.services.newapiretrofit.models.Property;
import com.brimevia.services.newapiretrofit.models.PushNew;
import com.brimevia.services.newapiretrofit.models.SpeedTest;
import com.brimevia.services.utils.DeviceConnectionHelper;
import com.brimevia.services.utils.Log;
import com.brimevia.services.utils.PreferenceUtils;

import java.util.concurrent.TimeUnit;

public class HelpOperationsService extends ParentService implements IRepositoryResponse {

    /**
     * Logging tag shared by every message in this service.
     */
    private static String TAG = "HOService";
    /**
     * Refreshed from the PREF_SCHEDULE_CONFIGS preference on each onSuccess; when true,
     * hasPushNotificationChanges reports a change whatever the two push configs hold.
     */
    private boolean scheduleRequests = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The id must be set before configureForegroundChannel, because the parent passes
        // notificationId to startForeground at that point.
        setNotificationId(2);
        configureForegroundChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The bootstrap result comes back to this instance through onSuccess or onError, and each
        // of those ends by calling stopSelf.
        Repository.getInstance().bootStrapWithDevice(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSuccess(Object data) {
        // The cast expects the repository to deliver BootstrapData; any other type throws
        // ClassCastException, and a null config fails on the toString call in the log below.
        BootstrapData bootstrapData = (BootstrapData) data;
        ConfigDataNew config = bootstrapData.getConfigs();

        Log.i(TAG, "Success, changing to configurations: " + config.toString());

        // This flag picks the branch: false takes the offline path below, and the same value is
        // later passed into checkLockConditions as updateViaApi.
        boolean updateViaApi = Utils.isNetworkAvailableAndConnected();

        Log.i(TAG, "Network condition: " + updateViaApi);

        Repository.getInstance().loadOfflineBootstrap();
        scheduleRequests = PreferenceUtils.getBoolean(DeviceControl.getInstance(), "PREF_SCHEDULE_CONFIGS");

        // Offline, checkLockConditions gets updateViaApi false, so an untriggered lock falls into
        // its grace-period branch. The early return skips caching PREF_BOOTSTRAP and
        // allow_bindings, and HelpSyncWork retries in 15 minutes with no network constraint.
        if (!updateViaApi) {
            Log.i(TAG, "Checking lock conditions...");
            checkLockConditions(config.getLock(), config.getDisconnect(), updateViaApi);
            WorkUtils.enqueueDelayedRequestWithoutNetwork("HelpSyncWork",
                    HelpSyncWork.class, 15, TimeUnit.MINUTES);

            stopSelf();
            return;
        }

        android.util.Log.i(TAG, "Device control versions request...");
        DeviceControlUpdateWork.enqueueRequest(500);

        android.util.Log.i(TAG, "Updating push notifications configs...");
        checkPushNotificationsConfigs(config.getPush());
        // These checks read only their own part of config and do not depend on each other's
        // results.
        checkDeviceProfileMaintenance(config);
        checkAppsConfigs(config);

        android.util.Log.i(TAG, "Checking lock conditions...");
        checkLockConditions(config.getLock(), config.getDisconnect(), updateViaApi);

        // Runs every 15 minutes, whatever the config says.
        WorkUtils.enqueuePeriodicRequest("BulkActionWork", BulkActionWork.class, 15, TimeUnit.MINUTES);

        Property notifications = config.getNotifications();
        // A null notifications block leaves any existing NotificationWork schedule as it is,
        // neither changed nor cancelled.
        if (notifications != null) {
            android.util.Log.i(TAG, "Notifications enabled: " + notifications.getEnabled() + " interval: " + notifications.getInterval());
            NotificationWork.Help.syncPeriodic(DeviceControl.getInstance(), notifications.getEnabled(), notifications.getInterval());
        }

        android.util.Log.i(TAG, "Setting rom info in 3 minutes");
        // A one-shot job that runs 3 minutes from now.
        WorkUtils.enqueueDelayedRequest("SetRomInfoWorker", SetRomInfoWorker.class, 3, TimeUnit.MINUTES);

        // A null status block leaves GetStatusInfoWork untouched; only a present block can
        // schedule it or cancel it.
        if (config.getStatus() != null) {
            checkStatusConfigs(config.getStatus().getInterval(), config.getSpeedTest());
        }

        // postponeBootstrap checks this cached copy to decide whether an error needs a retry, so
        // it is written only after a successful online bootstrap.
        PreferenceUtils.saveInPreferences(DeviceControl.getInstance(), "PREF_BOOTSTRAP", data);
        PreferenceUtils.saveBoolean(DeviceControl.getInstance(), "allow_bindings", true);

        stopSelf();
    }

    /**
     * Because && binds tighter than ||, scheduleRequests alone makes the result true. Otherwise
     * both configs must be non-null and differ in enabled state or platform. For example, both
     * enabled with platforms "a" and "b" gives true.
     */
    private boolean hasPushNotificationChanges(PushNew push, PushNew pushNew) {
        return scheduleRequests ||
                (push != null && pushNew != null) && ((push.isEnabled() != pushNew.isEnabled()) ||
                        !push.getPlatform().equals(pushNew.getPlatform()));
    }

    /**
     * A null on either side yields false, so only a change in enabled state or interval between
     * two present configs counts.
     */
    private boolean hasAppsConfigsChanges(AppsConfig apps, AppsConfig appsNew) {
        return (apps != null && appsNew != null) && ((apps.getEnabled() != appsNew.getEnabled()) ||
                (apps.getInterval() != appsNew.getInterval()));
    }

    @Override
    public void onError(ApiError apiError) {
        // postponeBootstrap may schedule a retry before the service stops.
        postponeBootstrap();
        stopSelf();
    }

    /**
     * With a cached bootstrap nothing is scheduled here. With none cached, HelpSyncWork is queued
     * to run in 4 hours without a network constraint.
     */
    private void postponeBootstrap() {
        BootstrapData bootstrapData = PreferenceUtils.getFromPreferences(DeviceControl.getInstance(), "PREF_BOOTSTRAP", BootstrapData.class);
        if (bootstrapData == null) {
            android.util.Log.i(TAG, "Bootstrap not cached");
            android.util.Log.i(TAG, "Next bootstrap check in 4 hours");

            WorkUtils.enqueueDelayedRequestWithoutNetwork("HelpSyncWork",
                    HelpSyncWork.class, 4, TimeUnit.HOURS);
        }
    }

    /**
     * The flags are checked in a fixed priority, and the first match wins. For example, if the
     * lock asks for USB debug and root checks and the device has both, the result is
     * USB_DEBUG_ENABLED. DEFAULT means that no enabled flag matched a device condition.
     */
    private int getLockReason(Lock lock) {
        int lockReason = DeviceLockReason.DEFAULT.getValue();

        boolean isDeveloperModeEnabled = Utils.isDeveloperModeEnabled();
        boolean isUsbDebugEnabled = Utils.isUsbDebugEnabled();
        boolean isBootloaderLocked = Utils.isBootloaderLocked();
        boolean isDeviceRooted = Utils.isDeviceRooted();

        Log.i(TAG, "Device conditions: isDeveloperModeEnabled= " + isDeveloperModeEnabled +
                " isUsbDebugEnabled= " + isUsbDebugEnabled +
                " isBootloaderUnlocked= " + isBootloaderLocked +
                " isDeviceRooted=" + isDeviceRooted);

        if (lock.isDeveloperMode() && Utils.isDeveloperModeEnabled()) {
            lockReason = DeviceLockReason.DEVELOPER_MODE_ENABLED.getValue();
        } else if (lock.isUsbDebug() && Utils.isUsbDebugEnabled()) {
            lockReason = DeviceLockReason.USB_DEBUG_ENABLED.getValue();
        } else if (lock.isBootloaderUnlocked() && !Utils.isBootloaderLocked()) {
            lockReason = DeviceLockReason.BOOTLOADER_UNLOCKED.getValue();
        } else if (lock.isRoot() && Utils.isDeviceRooted()) {
            lockReason = DeviceLockReason.ROOTED.getValue();
        }
        return lockReason;
    }

    /**
     * A triggered flag schedules LockDeviceWork after lock.getInterval() minutes. With no trigger,
     * online with a positive interval, the pending lock is cancelled and CheckLockStatusWork runs
     * periodically. Offline, the disconnect config decides between a grace-period lock and a
     * cancel. Online with an interval of 0 or less, nothing changes.
     */
    private void checkLockConditions(Lock lock, Disconnect disconnect, boolean updateViaApi) {
        if (lock != null) {
            int lockReason = getLockReason(lock);
            if (lockReason != DeviceLockReason.DEFAULT.getValue()) {
                Data.Builder builder = new Data.Builder();
                builder.putBoolean("update_via_api", updateViaApi);
                builder.putInt("lock_reason", lockReason);

                Log.i(TAG, "Some of the lock flags is enabled, locking...interval: " + lock.getInterval());

                // update_via_api travels with the job, so the worker knows whether the lock was
                // decided while online.
                WorkUtils.enqueueDelayedRequestWithDataWithoutNetwork("LockDeviceWork", builder.build(),
                        lock.getInterval(), TimeUnit.MINUTES, LockDeviceWork.class);
            } else if (updateViaApi && lock.getInterval() > 0) {
                Log.i(TAG, "Lock periodic verification enabled every: " + lock.getInterval() + " minutes");
                WorkUtils.cancelRequest("LockDeviceWork");
                // The periodic check starts after a 3-second initial delay and then repeats every
                // lock.getInterval() minutes.
                WorkUtils.enqueuePeriodicRequestWithDelay("CheckLockStatusWork", CheckLockStatusWork.class,
                        lock.getInterval(), TimeUnit.MINUTES, 3L, TimeUnit.SECONDS);
            } else if (!updateViaApi) {
                // With a grace period of 3, LockDeviceWork is queued to run in 3 days, with no
                // network constraint.
                if (disconnect != null && disconnect.getLock()) {
                    int interval = disconnect.getGraceperiod();
                    Data.Builder builder = new Data.Builder();
                    builder.putInt("lock_reason", DeviceLockReason.GRACE_PERIOD.getValue());
                    // The worker receives the grace period under DELAY_PERIOD; the request waits
                    // that many days.
                    builder.putInt("DELAY_PERIOD", interval);

                    Log.i(TAG, "Schedule lock device after grace period...");
                    WorkUtils.enqueueDelayedRequestWithDataWithoutNetwork("LockDeviceWork", builder.build(), interval, TimeUnit.DAYS, LockDeviceWork.class);
                } else {
                    WorkUtils.cancelRequest("LockDeviceWork");
                }
            }
        } else {
            // Without a lock block, both the periodic check and any pending lock job are
            // cancelled.
            Log.i(TAG, "No lock periodic verification, cancelling...");
            WorkUtils.cancelRequest("CheckLockStatusWork");
            WorkUtils.cancelRequest("LockDeviceWork");
        }
    }

    private void checkDeviceProfileMaintenance(ConfigDataNew config) {
        MaintenanceData maintenanceData = config.getMaintenance();
        if (maintenanceData != null) {
            android.util.Log.i(TAG, "Device profile maintenance data: " + maintenanceData.toString());
            // The maintenance data is stored in its toString form, so any reader of this
            // preference gets that string, not an object.
            Preferences.saveStringPreference("device_profile_maintenance", maintenanceData.toString());
        }
    }

    private void checkAppsConfigs(ConfigDataNew config) {
        AppsConfig appsConfig = config.getApps();
        // Both conditions are required: enabled with an interval of 0 takes the cancel branch. The
        // same interval, in minutes, drives SelfUpdateWork and AppsUpdateWork.
        if (appsConfig != null && appsConfig.getEnabled() && appsConfig.getInterval() > 0) {
            int interval = appsConfig.getInterval();

            android.util.Log.i(TAG, "Apps enabled, interval = " + interval);
            WorkUtils.enqueuePeriodicRequestWithDelay("SelfUpdateWork", SelfUpdateWork.class,
                    interval, TimeUnit.MINUTES, 2L, TimeUnit.SECONDS);

            AppsUpdateWork.Companion.enqueuePeriodicRequest(interval, appsConfig.isUpdateOnly());
            // Fetched with the app updates and cancelled with them below; it retries by itself.
            WorkUtils.enqueueRequest(GetPermissionsWork.TAG, GetPermissionsWork.class, true);
        } else {
            // Cancels all four app-related jobs, including the permissions fetch queued in the
            // branch above.
            android.util.Log.i(TAG, "App install & updates disabled, canceling periodic verifications...");
            WorkUtils.cancelRequest("SelfUpdateWork");
            WorkUtils.cancelRequest("AppsConfigsWork");
            WorkUtils.cancelRequest(GetPermissionsWork.TAG);
            AppsUpdateWork.Companion.cancelRequest();
        }
    }

    private void checkPushNotificationsConfigs(PushNew pushNew) {
        // A null or disabled push config marks the push status YELLOW in DeviceConnection and
        // sends the open-socket command in place of push registration.
        if (pushNew != null && pushNew.isEnabled()) {
            String platform = pushNew.getPlatform();
            Log.i(TAG, "Push notifications enabled, platform: " + platform);
            RegisterPushServicesWork.enqueueRequest(platform);
        } else {
            setDeviceConnectionPushStatus(DeviceConnectionStatus.YELLOW);
            Log.i(TAG, "Push notifications disabled, sending open socket command...");
            Utils.sendOpenSocketCommand(DeviceControl.getInstance());
        }
    }

    private void checkStatusConfigs(int interval, SpeedTest speedTest) {
        // An interval of 0 or less cancels the periodic status work. The speed test config is
        // handed to GetStatusInfoWork before the work is queued.
        if (interval > 0) {
            Log.i(TAG, "Scheduling periodic status sending to " + interval + " minutes");
            android.util.Log.i(TAG, "is speedtest null = " + (speedTest != null));

            GetStatusInfoWork.Companion.addSpeedTestConfigs(speedTest);
            WorkUtils.enqueuePeriodicRequest("GetStatusInfoWork", GetStatusInfoWork.class, interval, TimeUnit.MINUTES);
        } else {
            Log.i(TAG, "Disabling status periodic sending. Status will be sent when there is a change in backend.");
            WorkUtils.cancelRequest("GetStatusInfoWork");
        }
    }

    private void setDeviceConnectionPushStatus(DeviceConnectionStatus status) {
        // When no connection is stored, a new one is created, so only its push status is set
        // before it is saved.
        DeviceConnection deviceConnection = DeviceConnectionHelper.get();
        if (deviceConnection == null) {
            deviceConnection = new DeviceConnection();
        }
        deviceConnection.setPushStatus(status);
        DeviceConnectionHelper.set(deviceConnection);
    }

    /**
     * A plain inequality check on the two status intervals.
     */
    private boolean hasStatusConfigsChanges(int interval, int intervalNew) {
        return interval != intervalNew;
    }
}

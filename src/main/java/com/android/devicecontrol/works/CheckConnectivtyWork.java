/*
 * Keeps MonitorConnectivityService running. Each run starts the service if it is not already
 * running. It then enqueues itself again under TAG with a 15-minute initial delay and no network
 * requirement, so the check repeats as a chain of one-time requests rather than as periodic work.
 */
package com.android.devicecontrol.works;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.services.MonitorConnectivityService;
import com.android.devicecontrol.utils.Utils;

import java.util.concurrent.TimeUnit;

public class CheckConnectivtyWork extends Worker {

    public static final String TAG = "CheckConnectivtyWork";

    public CheckConnectivtyWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Starting is skipped when the service already runs, so each 15-minute check issues at
        // most one start call.
        if(!Utils.checkIsServiceRunning(DeviceControl.getInstance(),
                MonitorConnectivityService.class)){
            Intent intent = new Intent(DeviceControl.getInstance(), MonitorConnectivityService.class);
            Utils.startService(getApplicationContext(),intent);
        }
        // Reschedule this check to run again in 15 minutes
        WorkUtils.enqueueDelayedRequestWithoutNetwork(TAG, CheckConnectivtyWork.class ,15, TimeUnit.MINUTES);
        return Result.success();
    }
}

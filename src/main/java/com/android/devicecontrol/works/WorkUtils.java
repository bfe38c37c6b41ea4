/*
 * Static helpers that build WorkManager requests for a given worker class and enqueue each under a
 * unique name. The variants differ in whether a connected network is required, whether input data
 * or an initial delay is attached, whether exponential backoff from 30 seconds is set, and whether
 * an existing request with the same name is kept or replaced. Most use the DeviceControl singleton
 * as context. The rest cancel work, clear JobScheduler jobs, or query a unique name's state by
 * blocking on WorkManager's future.
 */
package com.android.devicecontrol.works;

import android.app.job.JobScheduler;
import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.devicecontrol.DeviceControl;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class WorkUtils {

    /**
     * Input-data key under which the delayed helpers store the delay amount. Only the number is
     * stored, not its TimeUnit, so a worker reading it must already know the unit.
     */
    public static final String DELAY_PERIOD = "DELAY_PERIOD";

    /**
     * The network constraint is added only when shouldUseNetwork is true; otherwise the
     * constraints are empty. With KEEP, a second call while a request under TAG is still pending
     * or running is ignored.
     */
    public static void enqueueRequest(final String TAG, final Class clazz, boolean shouldUseNetwork) {
        Constraints.Builder builder = new Constraints.Builder();
        if (shouldUseNetwork)
            builder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = builder.build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(clazz)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(DeviceControl.getInstance())
                .enqueueUniqueWork(TAG, ExistingWorkPolicy.KEEP, workRequest);
    }

    /**
     * Always requires a connected network and uses REPLACE, so a new call cancels any pending
     * request under this TAG and the new data wins.
     */
    public static void enqueueRequestWithData(final String TAG, final Data data, final Class clazz) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(clazz)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .setInputData(data)
                .build();
        WorkManager.getInstance(DeviceControl.getInstance())
                .enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest);
    }

    /**
     * Unlike the TAG-first overload, this sets no constraints and uses KEEP, so the data from the
     * first pending call is the data that runs.
     */
    public static void enqueueRequestWithData(Context context, String TAG, Data data, Class clazz) {
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(clazz)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .setInputData(data)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(TAG, ExistingWorkPolicy.KEEP, workRequest);
    }

    /**
     * KEEP: calling again while one is pending leaves the first delay in place.
     */
    public static void enqueueDelayedRequestWithData(Context context, String TAG, Data data, int period, TimeUnit timeUnit, Class clazz) {
        // Unlike the TAG-first overload of the same name, this one sets no network constraint and
        // uses KEEP instead of REPLACE.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(clazz)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .setInputData(data)
                .setInitialDelay(period, timeUnit)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(TAG, ExistingWorkPolicy.KEEP, workRequest);
    }

    /**
     * Empty constraints and no backoff criteria, so a retried run uses WorkManager's default
     * backoff. REPLACE drops any pending request under this TAG.
     */
    public static void enqueueRequestWithDataWithoutNetwork(final String TAG, final Data data, final Class clazz) {
        Constraints constraints = new Constraints.Builder()
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(clazz)
                .setConstraints(constraints)
                .setInputData(data)
                .build();
        WorkManager.getInstance(DeviceControl.getInstance())
                .enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest);
    }

    /**
     * Same as the method above plus an initial delay. Because of REPLACE, each call restarts the
     * countdown: calling every 10 minutes with a 15-minute delay keeps pushing the run back, so it
     * never starts.
     */
    public static void enqueueDelayedRequestWithDataWithoutNetwork(final String TAG, final Data data, int period, TimeUnit timeUnit, final Class clazz) {
        Constraints constraints = new Constraints.Builder()
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(clazz)
                .setConstraints(constraints)
                .setInputData(data)
                .setInitialDelay(period, timeUnit)
                .build();
        WorkManager.getInstance(DeviceControl.getInstance())
                .enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest);
    }

    /**
     * Connected network plus delay with REPLACE, so calling again resets the countdown and swaps
     * in the new data.
     */
    public static void enqueueDelayedRequestWithData(final String TAG, final Data data, int period, TimeUnit timeUnit, final Class clazz) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(clazz)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .setInputData(data)
                .setInitialDelay(period, timeUnit)
                .build();
        WorkManager.getInstance(DeviceControl.getInstance())
                .enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest);
    }

    /**
     * Bare one-time request with no constraints, data, delay or backoff, replacing any pending
     * request under TAG.
     */
    public static void enqueueRequestWithoutNetwork(final String TAG, final Class clazz) {
        Constraints.Builder builder = new Constraints.Builder();
        Constraints constraints = builder.build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(clazz)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(DeviceControl.getInstance())
                .enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest);
    }

    /**
     * Periodic work that requires a network. CANCEL_AND_REENQUEUE cancels any existing periodic
     * request under this TAG and starts a fresh one, so the period restarts from each call.
     * WorkManager does not repeat periodic work more often than every 15 minutes.
     */
    public static void enqueuePeriodicRequest(final String TAG, final Class clazz, int period, TimeUnit timeUnit) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(clazz, period, timeUnit)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(DeviceControl.getInstance())
                .enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, workRequest);
    }

    /**
     * Works like enqueuePeriodicRequest, but the first run waits for the initial delay. For
     * example, a period of 1 HOURS with a delay of 10 MINUTES runs first after about 10 minutes,
     * then hourly.
     */
    public static void enqueuePeriodicRequestWithDelay(final String TAG, final Class clazz, int period, TimeUnit timeUnit, long initialDelayPeriod, TimeUnit initialDelayTimeUnit) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(clazz, period, timeUnit)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .setInitialDelay(initialDelayPeriod, initialDelayTimeUnit)
                .build();
        WorkManager.getInstance(DeviceControl.getInstance())
                .enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, workRequest);
    }

    /**
     * Periodic request carrying input data; unlike the two methods above, it sets no backoff
     * criteria.
     */
    public static void enqueuePeriodicRequestWithData(final String TAG, final Class clazz, Data data, int period, TimeUnit timeUnit) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(clazz, period, timeUnit)
                .setConstraints(constraints)
                .setInputData(data)
                .build();
        WorkManager.getInstance(DeviceControl.getInstance())
                .enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, workRequest);
    }

    /**
     * Stores period under DELAY_PERIOD and also uses it as the initial delay. With KEEP, a call
     * made while a request under TAG is still pending is ignored, so GetPermissionsWork's repeated
     * one-hour retries never stack.
     */
    public static void enqueueDelayedRequest(final String TAG, final Class clazz, int period, TimeUnit timeUnit) {
        Data data = new Data.Builder()
                .putInt(DELAY_PERIOD, period)
                .build();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(clazz)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .setInputData(data)
                .setInitialDelay(period, timeUnit)
                .build();
        WorkManager.getInstance(DeviceControl.getInstance()).enqueueUniqueWork(TAG, ExistingWorkPolicy.KEEP, workRequest);
    }

    /**
     * Network-free form of enqueueDelayedRequest, with no backoff and REPLACE instead of KEEP.
     * CheckConnectivtyWork calls it from its own doWork with 15 MINUTES, so DELAY_PERIOD holds 15.
     */
    public static void enqueueDelayedRequestWithoutNetwork(final String TAG, final Class clazz, int period, TimeUnit timeUnit) {
        Data data = new Data.Builder()
                .putInt(DELAY_PERIOD, period)
                .build();
        Constraints constraints = new Constraints.Builder()
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(clazz)
                .setConstraints(constraints)
                .setInputData(data)
                .setInitialDelay(period, timeUnit)
                .build();
        WorkManager.getInstance(DeviceControl.getInstance()).enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest);
    }

    /**
     * Cancels only the work enqueued under this unique name.
     */
    public static void cancelRequest(String TAG) {
        WorkManager.getInstance(DeviceControl.getInstance()).cancelUniqueWork(TAG);
    }

    /**
     * Cancels every unfinished WorkManager request of the app, not only those enqueued through
     * these helpers.
     */
    public static void cancelAll() {
        WorkManager.getInstance(DeviceControl.getInstance()).cancelAllWork();
    }

    /**
     * Goes through the platform JobScheduler rather than WorkManager and cancels every job the app
     * scheduled there.
     */
    public static void cancelJobServices(Context context) {
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.cancelAll();
    }

    /**
     * Blocks the calling thread until WorkManager answers. Returns true if any request under the
     * name is ENQUEUED or RUNNING, and false for an unknown name (empty list) or when every
     * request is finished, failed, blocked or cancelled.
     */
    public static boolean isEnqueued(String uniqueWorkName) throws ExecutionException, InterruptedException {
        List<WorkInfo> workInfoStatusList = WorkManager.getInstance(DeviceControl.getInstance()).getWorkInfosForUniqueWork(uniqueWorkName).get();
        for (WorkInfo workInfo : workInfoStatusList) {
            if (workInfo.getState() == WorkInfo.State.ENQUEUED || workInfo.getState() == WorkInfo.State.RUNNING)
                return true;
        }
        return false;
    }

    /**
     * Same blocking lookup, but returns true only while a request is RUNNING; a request still
     * ENQUEUED gives false.
     */
    public static boolean isRunning(String uniqueWorkName) throws ExecutionException, InterruptedException {
        List<WorkInfo> workInfoStatusList = WorkManager.getInstance(DeviceControl.getInstance()).getWorkInfosForUniqueWork(uniqueWorkName).get();
        for (WorkInfo workInfo : workInfoStatusList) {
            if (workInfo.getState() == WorkInfo.State.RUNNING)
                return true;
        }
        return false;
    }
}

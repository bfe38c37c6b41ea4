/*
 * Fetches the permission set from the repository and stores it in preferences under the key
 * "permissions". doWork reports success no matter what the callback does, so the fetch outcome
 * never reaches WorkManager. Only the callback reacts to failure: it clears the stored value and
 * enqueues a retry one hour later that needs a connected network.
 */
package com.android.devicecontrol.works;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.repository.IRepositoryResponse;
import com.android.devicecontrol.repository.Repository;
import com.brimevia.services.data.model.ApiError;
import com.brimevia.services.newapiretrofit.models.Permissions;
import com.brimevia.services.utils.PreferenceUtils;

import java.util.concurrent.TimeUnit;

public class GetPermissionsWork extends Worker {
    public static String TAG = "GetPermissionsWork";

    public GetPermissionsWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Repository.getInstance().getPermissions(new IRepositoryResponse() {
            @Override
            public void onSuccess(Object responseBody) {
                Permissions permissions = (Permissions) responseBody;
                Log.i(TAG, "Saving permissions: " + responseBody.toString());
                // The response is cast to Permissions without a check, so a response of another
                // type would throw a ClassCastException here.
                PreferenceUtils.saveInPreferences(DeviceControl.getInstance(), "permissions", permissions);
            }

            @Override
            public void onError(ApiError apiError) {
                // On error the stored permissions are overwritten with null rather than kept. The
                // retry uses KEEP, so a retry already pending under this TAG keeps its original
                // one-hour delay.
                PreferenceUtils.saveInPreferences(DeviceControl.getInstance(), "permissions", null);
                WorkUtils.enqueueDelayedRequest(TAG, GetPermissionsWork.class,1, TimeUnit.HOURS);
            }
        });
        return Result.success();
    }
}

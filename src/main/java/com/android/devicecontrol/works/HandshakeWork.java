/*
 * Worker that also implements the repository callback interface. As written, doWork returns
 * success at once and both callback methods are empty, so a run completes with no side effects.
 */
package com.android.devicecontrol.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.devicecontrol.repository.IRepositoryResponse;
import com.brimevia.services.data.model.ApiError;

public class HandshakeWork extends Worker implements IRepositoryResponse {

    public static final String TAG = "HandshakeWork";

    public HandshakeWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }

    @Override
    public void onSuccess(Object response) {

    }

    @Override
    public void onError(ApiError apiError) {

    }
}

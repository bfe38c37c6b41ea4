/*
 * Fetches support data for the lock screen and turns repository answers into view calls. The
 * support number comes from cached bootstrap data. The pairing code and the lock state come from
 * asynchronous repository calls, whose answers pass through onMainThread into onSuccess or
 * onError. onSuccess tells the two answers apart by their type.
 */
package com.android.devicecontrol.ui.lockScreen;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.devicecontrol.repository.IRepositoryResponse;
import com.android.devicecontrol.repository.Repository;
import com.brimevia.services.data.model.ApiError;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.Locked;

public class DeviceLockedPresenter implements DeviceLockedContract.IDeviceLockerPresenter, IRepositoryResponse {

    /**
     * Null until loadCallSupportConfigs finds a support number; loadPairingCode checks it before
     * requesting a code.
     */
    private String phoneNumber;
    /**
     * Kept from the last pairing-code answer and reused in the manual unlock dialog; it stays null
     * if no code has arrived.
     */
    private String pairingCode;
    private DeviceLockedContract.IDeviceLockedView view;

    /**
     * The repository answers on an IO thread; this hands each answer to the view on the main
     * thread, where its toasts and dialogs must run.
     */
    private final IRepositoryResponse onMainThread = new IRepositoryResponse() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void onSuccess(Object o) {
            handler.post(() -> DeviceLockedPresenter.this.onSuccess(o));
        }

        @Override
        public void onError(ApiError errorResponse) {
            handler.post(() -> DeviceLockedPresenter.this.onError(errorResponse));
        }
    };

    @Override
    public void setView(DeviceLockedContract.IDeviceLockedView view) {

        this.view = view;
    }

    @Override
    public void loadCallSupportConfigs() {

        final BootstrapData bootstrapData = Repository.getInstance().loadOfflineBootstrap();
        if (bootstrapData != null && bootstrapData.getUi() != null) {
            phoneNumber = bootstrapData.getUi().getSupportContactNumber();
        }
    }

    @Override
    public void loadPairingCode() {

        if (phoneNumber != null) {
            // The wrapper is passed instead of this, so the answer reaches onSuccess on the main
            // thread.
            Repository.getInstance().getPairingCode(onMainThread);
        } else {
            view.showErrorMessage();
        }
    }

    @Override
    public void isLocked() {

        Repository.getInstance().isDeviceLocked(onMainThread);
    }


    @Override
    public void onSuccess(Object o) {

        // A String answer is a pairing code and a Locked answer is the lock state; any other type
        // is ignored.
        if (o instanceof String) {
            pairingCode = o.toString();
            Log.i("TestLock", "pairingCode received  phoneNumber= " + phoneNumber);
            view.showCallSupportDialog(phoneNumber, pairingCode);
        } else if (o instanceof Locked) {
            if (!((Locked) o).getIsLocked()) {
                view.unlockScreen();
            } else {

                // Either value passed here can still be null if the number or code was never
                // loaded.
                view.showManualUnlockDialog(phoneNumber, pairingCode);

            }
        }
    }

    @Override
    public void onError(ApiError errorResponse) {

        view.showErrorMessage();
    }
}

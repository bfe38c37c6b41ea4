/*
 * Loads the help-screen configuration from the server and reports network state to the view.
 * loadConfigurations starts a ten-second timer, a connectivity check and a bootstrap request
 * together. A bootstrap answer or an error cancels the timer; if neither arrives in time, the
 * timer shows cached bootstrap data instead. The presenter registers with the shared connectivity
 * provider under "MHAP" when it is built, and onDestroy removes that registration and stops the
 * timer.
 */
package com.android.devicecontrol.ui.presenters;

import android.os.CountDownTimer;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.repository.IRepositoryResponse;
import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.ui.helpscreen.MainHelpAndSupportActivityContract;
import com.android.devicecontrol.utils.ConnectivityProvider;
import com.brimevia.services.data.model.ApiError;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.ConfigDataNew;
import com.brimevia.services.newapiretrofit.models.Device;
import com.brimevia.services.utils.PreferenceUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MainHelpSupportActivityPresenter implements MainHelpAndSupportActivityContract.IMainHelpSupportActivityPresenter,
        IRepositoryResponse, ConnectivityProvider.INetworkCallback {

    private static final String TAG = "MainHelpSupportPresenter";

    @Override
    public void setView(MainHelpAndSupportActivityContract.IMainHelpSupportActivityView view) {

        this.view = view;
    }

    MainHelpAndSupportActivityContract.IMainHelpSupportActivityView view;

    @Override
    public void loadConfigurations() {

        // Started before the request, so even an immediate answer finds it running and cancels it.
        timer.start();
        // The check's results come back through the four INetworkCallback methods and only change
        // the network message.
        connectivityProvider.validateConnections(Schedulers.single(), this);
        Repository.getInstance().bootStrap(this);
    }

    @Override
    public void onDestroy() {

        connectivityProvider.removeCallback("MHAP");
        // Nulled after removal, so loadConfigurations must not be called after onDestroy.
        connectivityProvider = null;
        timer.cancel();
    }

    ConnectivityProvider connectivityProvider;

    // Falls back to the cached bootstrap when no response arrives within 10 seconds.
    private CountDownTimer timer = new CountDownTimer(TimeUnit.SECONDS.toMillis(10), TimeUnit.SECONDS.toMillis(1)) {
        // The one-second ticks are ignored; only onFinish acts.
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            showOfflineConfigs();
        }
    };

    private void performSuccess(BootstrapData bootstrapData) {

        final ConfigDataNew configs = bootstrapData.getConfigs();
        final Device device = bootstrapData.getDevice();
        // Boolean.TRUE.equals counts a null lock flag as unlocked; a device whose isLocked()
        // returns null gives false.
        final boolean isDeviceLocked = device != null && Boolean.TRUE.equals(device.isLocked());
        // A missing configs object sends null help to the view instead of failing.
        view.showConfigs(bootstrapData.getUi(), device, configs != null ? configs.getHelp() : null, isDeviceLocked);
    }

    public MainHelpSupportActivityPresenter() {

        connectivityProvider = ConnectivityProvider.getInstance(DeviceControl.getInstance());

        connectivityProvider.addCallback(this, "MHAP");
    }

    @Override
    public void onSuccess(Object o) {

        timer.cancel();
        if (o instanceof BootstrapData) {
            // Records that configs were loaded; showOfflineConfigs and SettingsInfoPresenter write
            // the same key.
            PreferenceUtils.saveBoolean(DeviceControl.getInstance(), "PREF_SCHEDULE_CONFIGS", true);
            performSuccess((BootstrapData) o);
        } else {
            // Any answer that is not bootstrap data repeats the request; the timer is already
            // cancelled, so the cached fallback no longer covers the retry.
            Repository.getInstance().bootStrap(this);
        }
    }

    @Override
    public void onError(ApiError errorResponse) {

        timer.cancel();
        view.showConfigs(null, null, null, false);
        view.showInfoMessageView();
        // Each check guards a possible null, and only a 404 adds the unreachable-server message;
        // other errors show just the info view with empty configs.
        if (errorResponse != null && errorResponse.getStatus() != null && errorResponse.getStatus().getCode() == 404) {
            view.showNetworkInfo("Unreachable server.");
        }
    }

    @Override
    public void onValidAndConnected(boolean isNewConn) {

        // A null message clears any network notice shown before.
        view.showNetworkInfo(null);
    }

    @Override
    public void onConnectedNoInternet() {

        view.showNetworkInfo("No internet connection.");
    }

    @Override
    public void onServerNotReachable() {

        view.showNetworkInfo("Unreachable server.");
    }

    @Override
    public void onNoInternet() {

        view.showNetworkInfo("No network connection.");
    }


    private void showOfflineConfigs() {

        final BootstrapData bootstrapData = Repository.getInstance().loadOfflineBootstrap();
        PreferenceUtils.saveBoolean(DeviceControl.getInstance(), "PREF_SCHEDULE_CONFIGS", true);
        // With nothing cached, the view still receives empty configs rather than no call.
        if (bootstrapData == null) {
            view.showConfigs(null, null, null, false);
            return;
        }
        performSuccess(bootstrapData);
    }
}

/*
 * Sets connection indicators for the device info screen and gives the view the cached bootstrap
 * data with a status code. Connectivity results from the shared provider, registered under "SIP"
 * when the presenter is built, arrive through the four INetworkCallback methods. They go to
 * saveStatus, which sets the backend, socket and push colours in the shared DeviceConnection
 * record. Only GOOD looks deeper, through setConnectionInfo, at the handshake, the bootstrap data
 * and the socket state. setView already calls saveStatus(GOOD), so the view must be set before any
 * other call.
 */
package com.android.devicecontrol.ui.presenters;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.server.IServerConnection;
import com.android.devicecontrol.server.socketio.SocketIoServerConnectionImpl;
import com.android.devicecontrol.ui.settings.SettingsInfoContract;
import com.android.devicecontrol.utils.ConnectivityProvider;
import com.android.devicecontrol.utils.Utils;
import com.brimevia.services.data.model.connection.DeviceConnection;
import com.brimevia.services.data.model.connection.DeviceConnectionStatus;
import com.brimevia.services.data.repository.IAuthRepository;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.ConfigDataNew;
import com.brimevia.services.newapiretrofit.models.Device;
import com.brimevia.services.utils.DeviceConnectionHelper;
import com.brimevia.services.utils.PreferenceUtils;

import io.reactivex.schedulers.Schedulers;

import org.koin.java.KoinJavaComponent;

public class SettingsInfoPresenter implements SettingsInfoContract.SettingsInfoContractPresenter, ConnectivityProvider.INetworkCallback {
    /**
     * Status codes passed to the view through showDeviceInfo.
     */
    public static final int OFFLINE = 1;
    public static final int CONNECTED_NO_INTERNET = 2;
    public static final int UNREACHABLE_SERVER = 3;
    public static final int HANDSHAKE_FAILED = 4;
    public static final int GOOD = 5;
    public static final int LOADING = 6;
    private static final String TAG = "SettingsPresenter";
    private final IAuthRepository authRepository = KoinJavaComponent.get(IAuthRepository.class);
    /**
     * Status last given to loadOfflineConfigs, which setConnectionInfo reads; it is 0 until then.
     */
    int status;
    SettingsInfoContract.SettingsInfoContractView view;
    ConnectivityProvider connectivityProvider;
    private BootstrapData bootstrapData;

    private DeviceConnection deviceConnection;

    public SettingsInfoPresenter() {

        connectivityProvider = ConnectivityProvider.getInstance(DeviceControl.getInstance());

        connectivityProvider.addCallback(this, "SIP");
    }

    @Override
    public void setView(SettingsInfoContract.SettingsInfoContractView view) {

        this.view = view;
        saveStatus(GOOD);
    }

    @Override
    public void saveStatus(int networkStatus) {
        // Starts from the stored record, or a new one if none is stored, so any field this method
        // does not set keeps its earlier value.
        deviceConnection = DeviceConnectionHelper.get();
        if (deviceConnection == null) {
            deviceConnection = new DeviceConnection();
        }
        // OFFLINE and CONNECTED_NO_INTERNET fall through to the same gray branch, and LOADING sets
        // the same colours; any other code, HANDSHAKE_FAILED included, changes nothing and does
        // not call the view.
        switch (networkStatus) {
            case OFFLINE:
            case CONNECTED_NO_INTERNET:

                deviceConnection.setBackEndStatus(DeviceConnectionStatus.GRAY);
                deviceConnection.setSocketStatus(DeviceConnectionStatus.GRAY);
                deviceConnection.setPushStatus(DeviceConnectionStatus.GRAY);
                DeviceConnectionHelper.set(deviceConnection);
                // Each non-GOOD branch also reloads cached bootstrap data, so the view still has
                // device details while offline.
                bootstrapData = Repository.getInstance().loadOfflineBootstrap();
                view.showDeviceInfo(bootstrapData, networkStatus);
                break;
            case UNREACHABLE_SERVER:
                deviceConnection.setBackEndStatus(DeviceConnectionStatus.RED);
                deviceConnection.setSocketStatus(DeviceConnectionStatus.RED);
                deviceConnection.setPushStatus(DeviceConnectionStatus.RED);
                DeviceConnectionHelper.set(deviceConnection);
                bootstrapData = Repository.getInstance().loadOfflineBootstrap();
                view.showDeviceInfo(bootstrapData, networkStatus);
                break;
            case LOADING:
                deviceConnection.setBackEndStatus(DeviceConnectionStatus.GRAY);
                deviceConnection.setSocketStatus(DeviceConnectionStatus.GRAY);
                deviceConnection.setPushStatus(DeviceConnectionStatus.GRAY);
                DeviceConnectionHelper.set(deviceConnection);
                bootstrapData = Repository.getInstance().loadOfflineBootstrap();
                view.showDeviceInfo(bootstrapData, networkStatus);
                break;
            case GOOD:
                // GOOD refreshes the view twice: once inside setConnectionInfo and again in
                // loadOfflineConfigs.
                loadOfflineConfigs(networkStatus);
                break;
        }
    }

    private void loadOfflineConfigs(int status) {
        // setConnectionInfo shows the screen with this field, so it must hold the current status.
        this.status = status;
        bootstrapData = Repository.getInstance().loadOfflineBootstrap();
        // Marks configs as loaded, the same key MainHelpSupportActivityPresenter writes.
        PreferenceUtils.saveBoolean(DeviceControl.getInstance(), "PREF_SCHEDULE_CONFIGS", true);
        setConnectionInfo(bootstrapData);
        view.showDeviceInfo(bootstrapData, status);
    }

    @Override
    public void loadConfigs() {
        connectivityProvider.validateConnections(Schedulers.single(), this);
    }

    @Override
    public void onDestroy() {
        connectivityProvider.removeCallback("SIP");
        connectivityProvider = null;
    }


    private void setConnectionInfo(BootstrapData bootstrapData) {
        deviceConnection = DeviceConnectionHelper.get();
        if (deviceConnection == null) {
            deviceConnection = new DeviceConnection();
        }

        // With no stored handshake, the backend is yellow and socket and push are red, whatever
        // the bootstrap data holds.
        if (authRepository.getHandshake() == null) {
            deviceConnection.setBackEndStatus(DeviceConnectionStatus.YELLOW);
            deviceConnection.setSocketStatus(DeviceConnectionStatus.RED);
            deviceConnection.setPushStatus(DeviceConnectionStatus.RED);
        } else {
            // Device and configs must both be present; if either is missing, all three indicators
            // turn red.
            if (bootstrapData != null && bootstrapData.getDevice() != null && bootstrapData.getConfigs() != null) {

                ConfigDataNew configs = bootstrapData.getConfigs();
                Device device = bootstrapData.getDevice();

                // A null debugging flag counts as false and gives green.
                if (Boolean.TRUE.equals(device.isDebugging())) {
                    deviceConnection.setBackEndStatus(DeviceConnectionStatus.BLUE);
                } else {
                    deviceConnection.setBackEndStatus(DeviceConnectionStatus.GREEN);
                }

                // Push is green only when a push config exists and is enabled; a missing push
                // config gives yellow.
                if (configs.getPush() != null && configs.getPush().isEnabled()) {
                    deviceConnection.setPushStatus(DeviceConnectionStatus.GREEN);
                } else {
                    deviceConnection.setPushStatus(DeviceConnectionStatus.YELLOW);
                }

                // Socket colour by state: open with async remote is green, open without it is
                // blue, failed is red, and closed with async remote is yellow. Closed without
                // async remote turns red only when no network is available; otherwise, like any
                // unlisted state, the earlier socket colour stays.
                switch (SocketIoServerConnectionImpl.getSocketConnectionStatus()) {
                    case IServerConnection.STATUS_CLOSED:

                        if (configs.getRemote() != null && configs.getRemote().isAsync()) {
                            deviceConnection.setSocketStatus(DeviceConnectionStatus.YELLOW);
                        } else {
                            if (!Utils.isNetworkAvailableAndConnected()) {
                                deviceConnection.setSocketStatus(DeviceConnectionStatus.RED);
                            }
                        }
                        break;
                    case IServerConnection.STATUS_OPEN:
                        if (configs.getRemote() != null && configs.getRemote().isAsync()) {
                            deviceConnection.setSocketStatus(DeviceConnectionStatus.GREEN);
                        } else {
                            deviceConnection.setSocketStatus(DeviceConnectionStatus.BLUE);
                        }
                        break;

                    case IServerConnection.STATUS_FAILED:
                        deviceConnection.setSocketStatus(DeviceConnectionStatus.RED);
                        break;
                }

            } else {
                deviceConnection.setBackEndStatus(DeviceConnectionStatus.RED);
                deviceConnection.setSocketStatus(DeviceConnectionStatus.RED);
                deviceConnection.setPushStatus(DeviceConnectionStatus.RED);
            }
        }
        // Stored in the shared record before the view is refreshed.
        DeviceConnectionHelper.set(deviceConnection);
        // Uses the status field, which loadOfflineConfigs set just before calling this method.
        view.showDeviceInfo(bootstrapData, status);
    }

    @Override
    public void onValidAndConnected(boolean isNewConn) {
        // A valid connection takes the full GOOD path; the other three results map to fixed colour
        // sets.
        saveStatus(GOOD);
    }

    @Override
    public void onConnectedNoInternet() {
        saveStatus(CONNECTED_NO_INTERNET);
    }

    @Override
    public void onServerNotReachable() {
        saveStatus(UNREACHABLE_SERVER);
    }

    @Override
    public void onNoInternet() {
        saveStatus(OFFLINE);
    }
}

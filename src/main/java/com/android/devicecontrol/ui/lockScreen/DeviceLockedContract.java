package com.android.devicecontrol.ui.lockScreen;

/**
 * View and presenter pair of the lock screen.
 */
public class DeviceLockedContract {

    public interface IDeviceLockedView {

        void showErrorMessage();

        void showCallSupportDialog(String number, String pairingCode);

        void unlockScreen();

        void showManualUnlockDialog(String number, String pairingCode);
    }

    public interface IDeviceLockerPresenter {

        void setView(IDeviceLockedView view);

        void loadCallSupportConfigs();

        void loadPairingCode();

        void isLocked();
    }
}

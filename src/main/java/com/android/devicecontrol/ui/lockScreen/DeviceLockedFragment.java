/*
 * Shows the lock screen and routes its buttons to a presenter that asks the repository for a
 * pairing code or for the lock state. Each resume sets a static showing flag, attaches to the
 * controller, registers a callback for networks with internet capability and loads the support
 * number. onPause undoes the flag, the attachment and the callback. Network callbacks arrive off
 * the main thread, so the status label is updated through runOnUiThread. The presenter answers
 * through the view methods, which show a toast or a help dialog, or unlock and finish the
 * activity.
 */
package com.android.devicecontrol.ui.lockScreen;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.R;
import com.android.devicecontrol.core.addons.IDeviceLock;
import com.android.devicecontrol.remoteassistance.model.command.DeviceLockReason;
import com.android.devicecontrol.ui.dialog.DialogHelpFragment;
import com.android.devicecontrol.ui.models.Card;
import com.android.devicecontrol.ui.settings.DeviceSettingsActivity;
import com.android.devicecontrol.utils.Preferences;
import com.bumptech.glide.Glide;

/**
 * UI for {@link DeviceLockedController}
 */

public class DeviceLockedFragment extends Fragment implements DeviceLockedContract.IDeviceLockedView {

    private static final String TAG = "DeviceLocked";

    /**
     * Static so isShowing can be asked without an instance; it is true between onResume and
     * onPause of whichever fragment last changed it.
     */
    private static boolean sIsShowing;
    ConnectivityManager connectivityManager;
    private final DeviceLockedController mController = new DeviceLockedController();

    private TextView txNetworkStatus;
    private ImageView imLogo;
    private DeviceLockedContract.IDeviceLockerPresenter mPresenter;

    public static DeviceLockedFragment newInstance() {

        return new DeviceLockedFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.lock_screen, container, false);
        // A new presenter is built each time the view is created, and it holds this fragment as
        // its view.
        mPresenter = new DeviceLockedPresenter();
        mPresenter.setView(this);
        txNetworkStatus = rootView.findViewById(R.id.network_status);

        rootView.findViewById(R.id.btContactSupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If onResume found no support number, the presenter shows an error toast instead
                // of requesting a code.
                mPresenter.loadPairingCode();
            }
        });
        rootView.findViewById(R.id.btNetworkSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stored before the settings activity starts, so the flag is already saved when
                // this fragment pauses.
                Preferences.saveBooleanPreference("PREF_IS_NETWORK_SHOWING", true);
                final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.btRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks the server for the lock state; an unlocked answer ends in unlockScreen, a
                // locked one in the manual unlock dialog.
                mPresenter.isLocked();
            }
        });
        rootView.findViewById(R.id.btInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeviceInfo();
            }
        });
        imLogo = rootView.findViewById(R.id.logo);
        // Glide loads the drawable into the image view asynchronously, tied to the host activity's
        // lifecycle.
        Glide.with(getActivity()).load(R.drawable.agile_logo_suite).into(imLogo);
        return rootView;
    }

    private void showDeviceInfo() {

        final Intent intent = new Intent(getActivity(), DeviceSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);

    }

    @Override
    public void onResume() {

        super.onResume();
        sIsShowing = true;
        // Attach runs first, so an already unlocked device starts finishing the activity; the rest
        // of onResume still runs and onPause still follows.
        mController.onAttach(this);

        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkRequest networkRequest = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();


        // Registered on each resume and unregistered in onPause; ConnectivityManager rejects
        // registering a callback object that is still registered, so the two calls must stay
        // paired.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        // Loads the support number from cached bootstrap data; the contact-support button depends
        // on it.
        mPresenter.loadCallSupportConfigs();
    }

    @Override
    public void onPause() {

        sIsShowing = false;
        // While the device stays locked, this schedules the lock activity to start again.
        mController.onDetach();
        // Unregistered before super.onPause so no status update reaches a paused fragment through
        // this callback.
        connectivityManager.unregisterNetworkCallback(networkCallback);
        super.onPause();
    }

    /**
     * ConnectivityManager calls these on its own thread, not the main thread; each one only
     * forwards a boolean to setNetworkViewStatus.
     */
    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {

            setNetworkViewStatus(true);
        }


        @Override
        public void onLost(Network network) {

            setNetworkViewStatus(false);
        }
    };

    private void setNetworkViewStatus(boolean isConnected) {

        // Text and background changes must happen on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int text = R.string.status_offline;
                int background = R.drawable.network_status;
                if (isConnected) {
                    text = R.string.status_online;
                    background = R.drawable.network_status_online;
                }
                // The label resource takes the online or offline word as its format argument.
                String completeText = getResources().getString(R.string.network_status_label, getResources().getString(text));
                SpannableStringBuilder str = new SpannableStringBuilder(completeText);
                // Bolds everything after the first colon; for a label such as "Network: Online",
                // start is 7 and the span covers " Online". Without a colon, start is -1 and the
                // whole text becomes bold.
                int start = completeText.indexOf(":");
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start + 1, completeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txNetworkStatus.setText(str);
                txNetworkStatus.setBackgroundResource(background);
            }
        });
    }

    public static boolean isShowing() {

        return sIsShowing;
    }

    @Override
    public void showErrorMessage() {

        // Uses the application context, so the toast does not depend on the fragment still being
        // attached.
        Toast.makeText(DeviceControl.getInstance(), R.string.error_lock_info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCallSupportDialog(String number, String pairingCode) {

        // The dialog receives the number in qrCodeValue and the pairing code in pairedCode; this
        // card differs from the manual unlock card only in its last constructor argument.
        Card card = new Card(0, getString(R.string.card_item_call), "ic_call", 0, 0);
        card.pairedCode = pairingCode;
        card.qrCodeValue = number;
        DialogHelpFragment.newInstance(card).show(getActivity().getSupportFragmentManager(), "TAG");
    }

    @Override
    public void unlockScreen() {

        // The unlock runs synchronously with the default reason, so the lock state is already
        // cleared when finish() lets the controller's preference check see it.
        IDeviceLock.getJavaInstance().lockUnlockDeviceSync(DeviceLockReason.DEFAULT.getValue(), false, true);
        // Unlocked, the lock screen closes.
        getActivity().finish();
    }

    @Override
    public void showManualUnlockDialog(String number, String pairingCode) {

        // Same card as the support dialog, except that the last constructor argument is 9 instead
        // of 0; DialogHelpFragment receives that value.
        Card card = new Card(0, getString(R.string.card_item_call), "ic_call", 0, 9);
        card.pairedCode = pairingCode;
        card.qrCodeValue = number;
        DialogHelpFragment.newInstance(card).show(getActivity().getSupportFragmentManager(), "TAG");
    }
}

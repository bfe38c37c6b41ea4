/*
 * Binds the fragment_device_settings_info layout: a LinearLayout root holding six included
 * info_preference rows, a container, a refresh button and two text views. bind resolves the ids in
 * field order, and each row found under the root goes straight to InfoPreferenceBinding.bind, so
 * that binding sees only that row's tx_info and tx_info_title. The first missing top-level id ends
 * the lookup with a NullPointerException that names it, while a row missing its inner views fails
 * inside InfoPreferenceBinding.bind. Only a fully resolved set reaches the private constructor.
 */
package com.android.devicecontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.devicecontrol.R;

public final class FragmentDeviceSettingsInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final InfoPreferenceBinding buildBootloader;

  @NonNull
  public final InfoPreferenceBinding buildDevMode;

  @NonNull
  public final InfoPreferenceBinding buildRooted;

  @NonNull
  public final InfoPreferenceBinding buildUsbEnabled;

  @NonNull
  public final InfoPreferenceBinding devBuildAutoNetworkConfig;

  @NonNull
  public final InfoPreferenceBinding devBuildNotifications;

  /**
   * A plain LinearLayout found by its own id, like the refresh button below; bind gives it no link
   * to the devBuildNotifications row binding.
   */
  @NonNull
  public final LinearLayout devBuildNotificationsContainer;

  @NonNull
  public final Button devBuildNotificationsRefresh;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only through bind, with all ten views already checked for null.
   */
  private FragmentDeviceSettingsInfoBinding(@NonNull LinearLayout rootView,
      @NonNull InfoPreferenceBinding buildBootloader,
      @NonNull InfoPreferenceBinding buildDevMode, @NonNull InfoPreferenceBinding buildRooted,
      @NonNull InfoPreferenceBinding buildUsbEnabled,
      @NonNull InfoPreferenceBinding devBuildAutoNetworkConfig,
      @NonNull InfoPreferenceBinding devBuildNotifications,
      @NonNull LinearLayout devBuildNotificationsContainer,
      @NonNull Button devBuildNotificationsRefresh, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buildBootloader = buildBootloader;
    this.buildDevMode = buildDevMode;
    this.buildRooted = buildRooted;
    this.buildUsbEnabled = buildUsbEnabled;
    this.devBuildAutoNetworkConfig = devBuildAutoNetworkConfig;
    this.devBuildNotifications = devBuildNotifications;
    this.devBuildNotificationsContainer = devBuildNotificationsContainer;
    this.devBuildNotificationsRefresh = devBuildNotificationsRefresh;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceSettingsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceSettingsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the LinearLayout root; attachment follows through addView
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device_settings_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceSettingsInfoBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.build_bootloader;
      // Held only as a plain View until the next step, which keeps its inner text views; the row
      // root stays reachable through the nested binding's getRoot.
      View buildBootloader = ViewBindings.findChildViewById(rootView, id);
      if (buildBootloader == null) {
        break missingId;
      }
      // Each row is bound before the next id is tried, so a bootloader row lacking tx_info throws
      // from here before build_dev_mode is checked.
      InfoPreferenceBinding binding_buildBootloader = InfoPreferenceBinding.bind(buildBootloader);

      id = R.id.build_dev_mode;
      View buildDevMode = ViewBindings.findChildViewById(rootView, id);
      if (buildDevMode == null) {
        break missingId;
      }
      InfoPreferenceBinding binding_buildDevMode = InfoPreferenceBinding.bind(buildDevMode);

      id = R.id.build_rooted;
      View buildRooted = ViewBindings.findChildViewById(rootView, id);
      if (buildRooted == null) {
        break missingId;
      }
      InfoPreferenceBinding binding_buildRooted = InfoPreferenceBinding.bind(buildRooted);

      id = R.id.build_usb_enabled;
      View buildUsbEnabled = ViewBindings.findChildViewById(rootView, id);
      if (buildUsbEnabled == null) {
        break missingId;
      }
      InfoPreferenceBinding binding_buildUsbEnabled = InfoPreferenceBinding.bind(buildUsbEnabled);

      id = R.id.dev_build_auto_network_config;
      View devBuildAutoNetworkConfig = ViewBindings.findChildViewById(rootView, id);
      if (devBuildAutoNetworkConfig == null) {
        break missingId;
      }
      InfoPreferenceBinding binding_devBuildAutoNetworkConfig = InfoPreferenceBinding.bind(devBuildAutoNetworkConfig);

      id = R.id.dev_build_notifications;
      View devBuildNotifications = ViewBindings.findChildViewById(rootView, id);
      if (devBuildNotifications == null) {
        break missingId;
      }
      InfoPreferenceBinding binding_devBuildNotifications = InfoPreferenceBinding.bind(devBuildNotifications);

      id = R.id.dev_build_notifications_container;
      LinearLayout devBuildNotificationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (devBuildNotificationsContainer == null) {
        break missingId;
      }

      id = R.id.dev_build_notifications_refresh;
      Button devBuildNotificationsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (devBuildNotificationsRefresh == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout; any other root type throws ClassCastException here,
      // after every lookup has succeeded.
      return new FragmentDeviceSettingsInfoBinding((LinearLayout) rootView, binding_buildBootloader,
          binding_buildDevMode, binding_buildRooted, binding_buildUsbEnabled,
          binding_devBuildAutoNetworkConfig, binding_devBuildNotifications,
          devBuildNotificationsContainer, devBuildNotificationsRefresh, subtitle, title);
    }
    // The message names the first missing top-level id, for example a name of the form
    // package:id/dev_build_notifications_refresh when only the refresh button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

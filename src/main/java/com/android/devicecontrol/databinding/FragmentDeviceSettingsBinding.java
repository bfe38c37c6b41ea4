/*
 * Binds the fragment_device_settings layout: a NestedScrollView root holding two list views, a
 * progress bar, four text views and five included info_preference rows. bind walks the ids in
 * field order. Each included row is found under the root and passed to InfoPreferenceBinding.bind,
 * which looks up tx_info and tx_info_title inside that row only. A missing top-level id throws a
 * NullPointerException that names it, while a row lacking its inner views fails inside
 * InfoPreferenceBinding.bind instead. The root also serves as nestedScroll, so that field and
 * getRoot return the same object.
 */
package com.android.devicecontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.devicecontrol.R;

public final class FragmentDeviceSettingsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * One of five InfoPreferenceBinding fields, each wrapping a separate include, so its txInfo and
   * txInfoTitle are distinct views even though every row uses the same inner ids.
   */
  @NonNull
  public final InfoPreferenceBinding buildInfo;

  @NonNull
  public final InfoPreferenceBinding devControlInfo;

  @NonNull
  public final ListView lvExtraInfo;

  @NonNull
  public final ListView lvOptions;

  @NonNull
  public final InfoPreferenceBinding macInfo;

  /**
   * Same object as rootView, taken from the root in bind rather than found by lookup.
   */
  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final InfoPreferenceBinding releaseInfo;

  @NonNull
  public final InfoPreferenceBinding serialInfo;

  @NonNull
  public final TextView statusTitle;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView subtitle1;

  @NonNull
  public final TextView title;

  private FragmentDeviceSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull InfoPreferenceBinding buildInfo,
      @NonNull InfoPreferenceBinding devControlInfo, @NonNull ListView lvExtraInfo,
      @NonNull ListView lvOptions, @NonNull InfoPreferenceBinding macInfo,
      @NonNull NestedScrollView nestedScroll, @NonNull ProgressBar progress,
      @NonNull InfoPreferenceBinding releaseInfo,
      @NonNull InfoPreferenceBinding serialInfo, @NonNull TextView statusTitle,
      @NonNull TextView subtitle, @NonNull TextView subtitle1, @NonNull TextView title) {
    this.rootView = rootView;
    this.buildInfo = buildInfo;
    this.devControlInfo = devControlInfo;
    this.lvExtraInfo = lvExtraInfo;
    this.lvOptions = lvOptions;
    this.macInfo = macInfo;
    this.nestedScroll = nestedScroll;
    this.progress = progress;
    this.releaseInfo = releaseInfo;
    this.serialInfo = serialInfo;
    this.statusTitle = statusTitle;
    this.subtitle = subtitle;
    this.subtitle1 = subtitle1;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the NestedScrollView; addView follows only on request and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceSettingsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.build_info;
      View buildInfo = ViewBindings.findChildViewById(rootView, id);
      if (buildInfo == null) {
        break missingId;
      }
      // Binding right after each lookup means a row missing tx_info fails here, before later ids
      // such as lv_extraInfo are checked.
      InfoPreferenceBinding binding_buildInfo = InfoPreferenceBinding.bind(buildInfo);

      id = R.id.dev_control_info;
      View devControlInfo = ViewBindings.findChildViewById(rootView, id);
      if (devControlInfo == null) {
        break missingId;
      }
      InfoPreferenceBinding binding_devControlInfo = InfoPreferenceBinding.bind(devControlInfo);

      // ListViews are stored as found; no adapter is set in this class.
      id = R.id.lv_extraInfo;
      ListView lvExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (lvExtraInfo == null) {
        break missingId;
      }

      id = R.id.lv_options;
      ListView lvOptions = ViewBindings.findChildViewById(rootView, id);
      if (lvOptions == null) {
        break missingId;
      }

      id = R.id.mac_info;
      View macInfo = ViewBindings.findChildViewById(rootView, id);
      if (macInfo == null) {
        break missingId;
      }
      InfoPreferenceBinding binding_macInfo = InfoPreferenceBinding.bind(macInfo);

      // The root is used directly with no lookup, so this step cannot break out; a root that is
      // not a NestedScrollView throws ClassCastException here.
      NestedScrollView nestedScroll = (NestedScrollView) rootView;

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.release_info;
      View releaseInfo = ViewBindings.findChildViewById(rootView, id);
      if (releaseInfo == null) {
        break missingId;
      }
      InfoPreferenceBinding binding_releaseInfo = InfoPreferenceBinding.bind(releaseInfo);

      id = R.id.serial_info;
      View serialInfo = ViewBindings.findChildViewById(rootView, id);
      if (serialInfo == null) {
        break missingId;
      }
      InfoPreferenceBinding binding_serialInfo = InfoPreferenceBinding.bind(serialInfo);

      id = R.id.status_title;
      TextView statusTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusTitle == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.subtitle_1;
      TextView subtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle1 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView and once as nestedScroll.
      return new FragmentDeviceSettingsBinding((NestedScrollView) rootView, binding_buildInfo,
          binding_devControlInfo, lvExtraInfo, lvOptions, binding_macInfo, nestedScroll, progress,
          binding_releaseInfo, binding_serialInfo, statusTitle, subtitle, subtitle1, title);
    }
    // Names only top-level ids such as status_title; InfoPreferenceBinding.bind reports missing
    // inner ids of a row itself.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_boxcontrol_settings layout, whose root is a NestedScrollView, to two text
 * views and two nested bindings. The clear and custom_switch entries are included layouts: bind
 * finds each included root and hands it to that layout's own bind, and the resulting nested
 * binding holds the views inside it. Lookups run in field order and stop at the first missing id,
 * which a NullPointerException names.
 */
package com.android.devicecontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.devicecontrol.R;

public final class FragmentBoxcontrolSettingsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Nested binding for the view with id clear, built by ClearPreferenceBinding.bind rather than
   * stored as a plain view.
   */
  @NonNull
  public final ClearPreferenceBinding clear;

  @NonNull
  public final CustomSwitchPreferenceBinding customSwitch;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private FragmentBoxcontrolSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull ClearPreferenceBinding clear,
      @NonNull CustomSwitchPreferenceBinding customSwitch, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.clear = clear;
    this.customSwitch = customSwitch;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoxcontrolSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoxcontrolSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so inflate returns the NestedScrollView root; addView then
    // attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_boxcontrol_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoxcontrolSettingsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.clear;
      View clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }
      // Each include is bound as soon as it is found, so an error thrown by
      // ClearPreferenceBinding.bind surfaces before custom_switch, subtitle or title are checked.
      ClearPreferenceBinding binding_clear = ClearPreferenceBinding.bind(clear);

      id = R.id.custom_switch;
      View customSwitch = ViewBindings.findChildViewById(rootView, id);
      if (customSwitch == null) {
        break missingId;
      }
      CustomSwitchPreferenceBinding binding_customSwitch = CustomSwitchPreferenceBinding.bind(customSwitch);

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

      return new FragmentBoxcontrolSettingsBinding((NestedScrollView) rootView, binding_clear,
          binding_customSwitch, subtitle, title);
    }
    // Only the four top-level lookups set id, so this message names one of clear, custom_switch,
    // subtitle or title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.android.devicecontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.devicecontrol.R;

/**
 * Binds R.layout.custom_switch_preference, a LinearLayout root with the allow text and its switch.
 */
public final class CustomSwitchPreferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch btSwitch;

  @NonNull
  public final TextView txAllow;

  private CustomSwitchPreferenceBinding(@NonNull LinearLayout rootView, @NonNull Switch btSwitch,
      @NonNull TextView txAllow) {
    this.rootView = rootView;
    this.btSwitch = btSwitch;
    this.txAllow = txAllow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSwitchPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSwitchPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_switch_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSwitchPreferenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btSwitch;
      Switch btSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btSwitch == null) {
        break missingId;
      }

      id = R.id.tx_allow;
      TextView txAllow = ViewBindings.findChildViewById(rootView, id);
      if (txAllow == null) {
        break missingId;
      }

      return new CustomSwitchPreferenceBinding((LinearLayout) rootView, btSwitch, txAllow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

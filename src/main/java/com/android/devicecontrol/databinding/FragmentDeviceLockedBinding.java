/*
 * Binds the fragment_device_locked layout, a RelativeLayout root holding one CustomFontTextView
 * with id lock_message. inflate hands the inflated root to bind, which finds that view and throws
 * a NullPointerException naming lock_message if it is absent; otherwise it wraps both views.
 */
package com.android.devicecontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.devicecontrol.R;
import com.android.devicecontrol.ui.widgets.CustomFontTextView;

public final class FragmentDeviceLockedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomFontTextView lockMessage;

  private FragmentDeviceLockedBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomFontTextView lockMessage) {
    this.rootView = rootView;
    this.lockMessage = lockMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceLockedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceLockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the RelativeLayout itself; attaching happens afterwards,
    // only on request and only with a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device_locked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceLockedBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.lock_message;
      // The found view is assigned to CustomFontTextView, so a view of another type under that id
      // throws ClassCastException here.
      CustomFontTextView lockMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockMessage == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentDeviceLockedBinding((RelativeLayout) rootView, lockMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

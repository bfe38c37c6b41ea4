/*
 * Binds one info_preference row, a LinearLayout holding the two text views tx_info and
 * tx_info_title, and serves as the nested binding for every such row included in the device
 * settings layouts. bind finds tx_info and then tx_info_title under the given root, and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.android.devicecontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.devicecontrol.R;

public final class InfoPreferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txInfo;

  @NonNull
  public final TextView txInfoTitle;

  private InfoPreferenceBinding(@NonNull LinearLayout rootView, @NonNull TextView txInfo,
      @NonNull TextView txInfoTitle) {
    this.rootView = rootView;
    this.txInfo = txInfo;
    this.txInfoTitle = txInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the row root; when attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.info_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoPreferenceBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    // Searches only under rootView, so for an included row the ids resolve inside that row and not
    // in sibling rows that share them.
    missingId: {
      id = R.id.tx_info;
      TextView txInfo = ViewBindings.findChildViewById(rootView, id);
      if (txInfo == null) {
        break missingId;
      }

      id = R.id.tx_info_title;
      TextView txInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (txInfoTitle == null) {
        break missingId;
      }

      return new InfoPreferenceBinding((LinearLayout) rootView, txInfo, txInfoTitle);
    }
    // If both views are missing, this names tx_info, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

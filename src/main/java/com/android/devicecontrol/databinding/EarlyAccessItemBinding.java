/*
 * Binds the checkbox, image and title of the early_access_item layout to fields, through the same
 * inflate-then-bind path as the other bindings here. bind looks up the three children under the
 * root, throws a NullPointerException naming the first absent id, and casts the root to
 * LinearLayout.
 */
package com.android.devicecontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.devicecontrol.R;

public final class EarlyAccessItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chSelect;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private EarlyAccessItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chSelect,
      @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.chSelect = chSelect;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EarlyAccessItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EarlyAccessItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the item root, and addView attaches it only on
    // request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.early_access_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EarlyAccessItemBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    // Lookup order is chSelect, image, title, so a layout that lacks both image and title reports
    // image.
    missingId: {
      id = R.id.chSelect;
      CheckBox chSelect = ViewBindings.findChildViewById(rootView, id);
      if (chSelect == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three lookups
      // have succeeded.
      return new EarlyAccessItemBinding((LinearLayout) rootView, chSelect, image, title);
    }
    // getResourceName turns the id left by the break into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the dialog_layout2 layout to typed fields, so callers reach its buttons, text
 * input, image and text views without lookups of their own. Both inflate methods end in bind, and
 * a caller holding an already inflated root can call bind directly. bind resolves all twelve child
 * ids before it builds the instance, so a binding is either returned with every field set or not
 * returned at all. A missing id throws a NullPointerException that names it, and the root must be
 * a LinearLayout because bind casts it.
 */
package com.android.devicecontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.devicecontrol.R;

public final class DialogLayout2Binding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot; every other field is a view found
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btCancel;

  @NonNull
  public final Button btUnlock;

  @NonNull
  public final EditText edT;

  @NonNull
  public final LinearLayout lockOptions;

  @NonNull
  public final LinearLayout lockOptions1;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView subTitle1;

  @NonNull
  public final TextView subTitle2;

  @NonNull
  public final TextView subTitle22;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView txError;

  /**
   * Private, so instances come only from bind, which has already checked each view for null.
   */
  private DialogLayout2Binding(@NonNull LinearLayout rootView, @NonNull Button btBack,
      @NonNull Button btCancel, @NonNull Button btUnlock, @NonNull EditText edT,
      @NonNull LinearLayout lockOptions, @NonNull LinearLayout lockOptions1,
      @NonNull ImageView qrCode, @NonNull TextView subTitle1, @NonNull TextView subTitle2,
      @NonNull TextView subTitle22, @NonNull TextView title, @NonNull TextView txError) {
    this.rootView = rootView;
    this.btBack = btBack;
    this.btCancel = btCancel;
    this.btUnlock = btUnlock;
    this.edT = edT;
    this.lockOptions = lockOptions;
    this.lockOptions1 = lockOptions1;
    this.qrCode = qrCode;
    this.subTitle1 = subTitle1;
    this.subTitle2 = subTitle2;
    this.subTitle22 = subTitle22;
    this.title = title;
    this.txError = txError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when the caller asks to attach, so inflate returns the layout root itself
    // rather than parent, while parent still supplies layout params; when attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_layout2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayout2Binding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    // Ids are checked in field order and only the first missing one is reported, so if both
    // btCancel and title are absent the error names btCancel.
    missingId: {
      id = R.id.btBack;
      Button btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.btCancel;
      Button btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.btUnlock;
      Button btUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btUnlock == null) {
        break missingId;
      }

      id = R.id.edT;
      EditText edT = ViewBindings.findChildViewById(rootView, id);
      if (edT == null) {
        break missingId;
      }

      id = R.id.lock_options;
      LinearLayout lockOptions = ViewBindings.findChildViewById(rootView, id);
      if (lockOptions == null) {
        break missingId;
      }

      id = R.id.lock_options1;
      LinearLayout lockOptions1 = ViewBindings.findChildViewById(rootView, id);
      if (lockOptions1 == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.subTitle1;
      TextView subTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subTitle1 == null) {
        break missingId;
      }

      id = R.id.subTitle2;
      TextView subTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subTitle2 == null) {
        break missingId;
      }

      id = R.id.subTitle22;
      TextView subTitle22 = ViewBindings.findChildViewById(rootView, id);
      if (subTitle22 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txError;
      TextView txError = ViewBindings.findChildViewById(rootView, id);
      if (txError == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type fails here with a
      // ClassCastException rather than the missing-view error.
      return new DialogLayout2Binding((LinearLayout) rootView, btBack, btCancel, btUnlock, edT,
          lockOptions, lockOptions1, qrCode, subTitle1, subTitle2, subTitle22, title, txError);
    }
    // Reached only by a break; getResourceName turns the int id left in id into a full name such
    // as package:id/btBack for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

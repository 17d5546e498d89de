/*
 * Gives typed access to the delivery_otp_dialog layout: its CardView root, an EditText and a
 * Button. The inflate overloads create the views and pass them to bind. bind resolves each child
 * by id in a fixed order and either returns a fully populated instance or throws, naming the first
 * id it could not find.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

public final class DeliveryOtpDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final EditText otp;

  @NonNull
  public final Button submit;

  private DeliveryOtpDialogBinding(@NonNull CardView rootView, @NonNull EditText otp,
      @NonNull Button submit) {
    this.rootView = rootView;
    this.otp = otp;
    this.submit = submit;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryOtpDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliveryOtpDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.delivery_otp_dialog, parent, false);
    // A true flag needs a non-null parent; the one-argument overload always passes false, so its
    // null parent never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryOtpDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.otp;
      EditText otp = ViewBindings.findChildViewById(rootView, id);
      if (otp == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // The root must be a CardView; any other root type makes this cast throw ClassCastException.
      return new DeliveryOtpDialogBinding((CardView) rootView, otp, submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

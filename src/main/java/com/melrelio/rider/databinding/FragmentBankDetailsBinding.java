/*
 * Exposes the fragment_bank_details layout as typed fields: five EditTexts, five TextViews, a
 * Button, a ScrollView and a ProgressBar. inflate builds the tree and delegates to bind, which
 * resolves thirteen children by id one after another inside a labeled block. The first null lookup
 * breaks out with id still set to that child, and the code after the block turns it into a
 * resource name for the exception. The private constructor is called only when all thirteen
 * resolve.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

public final class FragmentBankDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText accName;

  @NonNull
  public final TextView accNameError;

  @NonNull
  public final EditText accNumber;

  @NonNull
  public final TextView accNumberError;

  @NonNull
  public final TextView branchError;

  @NonNull
  public final EditText branchLocation;

  @NonNull
  public final EditText branchName;

  @NonNull
  public final TextView branchNameError;

  @NonNull
  public final Button btnSubmit;

  /**
   * The field name is camel-cased from the id ifsc_code, so the layout must define ifsc_code, not
   * ifscCode.
   */
  @NonNull
  public final EditText ifscCode;

  @NonNull
  public final TextView ifscError;

  @NonNull
  public final ScrollView mainView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Several parameters share a type (EditText or TextView), so a reordered argument list in bind
   * would still compile but wire views to the wrong fields; bind's call must keep this parameter
   * order.
   */
  private FragmentBankDetailsBinding(@NonNull RelativeLayout rootView, @NonNull EditText accName,
      @NonNull TextView accNameError, @NonNull EditText accNumber,
      @NonNull TextView accNumberError, @NonNull TextView branchError,
      @NonNull EditText branchLocation, @NonNull EditText branchName,
      @NonNull TextView branchNameError, @NonNull Button btnSubmit, @NonNull EditText ifscCode,
      @NonNull TextView ifscError, @NonNull ScrollView mainView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.accName = accName;
    this.accNameError = accNameError;
    this.accNumber = accNumber;
    this.accNumberError = accNumberError;
    this.branchError = branchError;
    this.branchLocation = branchLocation;
    this.branchName = branchName;
    this.branchNameError = branchNameError;
    this.btnSubmit = btnSubmit;
    this.ifscCode = ifscCode;
    this.ifscError = ifscError;
    this.mainView = mainView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBankDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBankDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout params for the root; attachToRoot
    // stays false so the returned view is the layout root that bind expects, not the parent.
    View root = inflater.inflate(R.layout.fragment_bank_details, parent, false);
    // A true flag requires a non-null parent; the single-argument overload passes null with false,
    // so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBankDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.accName;
      // findChildViewById is generic, so a view with this id but of a class that is not an
      // EditText fails with ClassCastException on this assignment rather than returning null.
      EditText accName = ViewBindings.findChildViewById(rootView, id);
      if (accName == null) {
        break missingId;
      }

      id = R.id.accNameError;
      TextView accNameError = ViewBindings.findChildViewById(rootView, id);
      if (accNameError == null) {
        break missingId;
      }

      id = R.id.accNumber;
      EditText accNumber = ViewBindings.findChildViewById(rootView, id);
      if (accNumber == null) {
        break missingId;
      }

      id = R.id.accNumberError;
      TextView accNumberError = ViewBindings.findChildViewById(rootView, id);
      if (accNumberError == null) {
        break missingId;
      }

      id = R.id.branchError;
      TextView branchError = ViewBindings.findChildViewById(rootView, id);
      if (branchError == null) {
        break missingId;
      }

      id = R.id.branchLocation;
      EditText branchLocation = ViewBindings.findChildViewById(rootView, id);
      if (branchLocation == null) {
        break missingId;
      }

      id = R.id.branchName;
      EditText branchName = ViewBindings.findChildViewById(rootView, id);
      if (branchName == null) {
        break missingId;
      }

      id = R.id.branchNameError;
      TextView branchNameError = ViewBindings.findChildViewById(rootView, id);
      if (branchNameError == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.ifsc_code;
      EditText ifscCode = ViewBindings.findChildViewById(rootView, id);
      if (ifscCode == null) {
        break missingId;
      }

      id = R.id.ifscError;
      TextView ifscError = ViewBindings.findChildViewById(rootView, id);
      if (ifscError == null) {
        break missingId;
      }

      id = R.id.mainView;
      ScrollView mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reaching this line means all thirteen lookups returned views; the cast further requires
      // the layout's root to be a RelativeLayout.
      return new FragmentBankDetailsBinding((RelativeLayout) rootView, accName, accNameError,
          accNumber, accNumberError, branchError, branchLocation, branchName, branchNameError,
          btnSubmit, ifscCode, ifscError, mainView, progressBar);
    }
    // Example: if the layout has accName, accNameError and accNumber but no accNumberError, the
    // fourth check breaks out and the message names accNumberError; later ids are never looked up,
    // so only the first absent view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

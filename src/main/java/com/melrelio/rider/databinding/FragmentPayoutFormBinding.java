/*
 * Wraps the fragment_payout_form layout as an object exposing seven child views as public final
 * fields: a Button, two TextInputEditText, a ScrollView, a ProgressBar and two TextInputLayout.
 * Both inflate overloads end in bind. bind looks every view up by id below the root and only then
 * builds the instance, so no field of a constructed binding is null. A missing id ends in a
 * NullPointerException naming that view.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Besides the root, the binding holds just the seven view references and adds no listeners or
 * other state.
 */
public final class FragmentPayoutFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TextInputEditText etAmount;

  @NonNull
  public final TextInputEditText etMessage;

  @NonNull
  public final ScrollView mainView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout viewAmount;

  @NonNull
  public final TextInputLayout viewMessage;

  /**
   * Arguments must follow the parameter order. etAmount and etMessage share a type, as do
   * viewAmount and viewMessage, so swapping either pair would still compile and bind the wrong
   * view.
   */
  private FragmentPayoutFormBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSubmit,
      @NonNull TextInputEditText etAmount, @NonNull TextInputEditText etMessage,
      @NonNull ScrollView mainView, @NonNull ProgressBar progressBar,
      @NonNull TextInputLayout viewAmount, @NonNull TextInputLayout viewMessage) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etAmount = etAmount;
    this.etMessage = etMessage;
    this.mainView = mainView;
    this.progressBar = progressBar;
    this.viewAmount = viewAmount;
    this.viewMessage = viewMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayoutFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayoutFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root. When attachToParent is true,
    // the root joins parent through addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_payout_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayoutFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Seven lookups run in a fixed order, and the first absent id breaks out with id still set to
    // it. For example, a layout lacking only viewMessage passes six checks and then reports
    // R.id.viewMessage.
    missingId: {
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etAmount;
      TextInputEditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.etMessage;
      TextInputEditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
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

      id = R.id.viewAmount;
      TextInputLayout viewAmount = ViewBindings.findChildViewById(rootView, id);
      if (viewAmount == null) {
        break missingId;
      }

      id = R.id.viewMessage;
      TextInputLayout viewMessage = ViewBindings.findChildViewById(rootView, id);
      if (viewMessage == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout. It runs only after all seven
      // views were found.
      return new FragmentPayoutFormBinding((RelativeLayout) rootView, btnSubmit, etAmount,
          etMessage, mainView, progressBar, viewAmount, viewMessage);
    }
    // Converts the integer id left by the failing lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

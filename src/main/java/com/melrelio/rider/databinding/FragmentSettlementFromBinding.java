/*
 * Exposes seven views of the fragment_settlement_from layout through a ViewBinding, including two
 * TextInputLayout and two TextInputEditText fields. Both inflate overloads inflate the layout and
 * route the root through bind. bind resolves the ids one by one and refuses to build a binding
 * with any view absent. After creation the object only holds these references plus the root
 * returned by getRoot.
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

public final class FragmentSettlementFromBinding implements ViewBinding {
  /**
   * Set once from the view passed to bind and returned by getRoot.
   */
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
   * Reachable only from bind, so none of the eight arguments is ever null.
   */
  private FragmentSettlementFromBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnSubmit, @NonNull TextInputEditText etAmount,
      @NonNull TextInputEditText etMessage, @NonNull ScrollView mainView,
      @NonNull ProgressBar progressBar, @NonNull TextInputLayout viewAmount,
      @NonNull TextInputLayout viewMessage) {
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
  public static FragmentSettlementFromBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, giving an unattached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettlementFromBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which bind needs; attaching, when asked, is done by addView afterwards and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_settlement_from, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettlementFromBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Seven lookups run in order and the first null one breaks out. If only viewMessage is
    // missing, the six earlier views are found, id ends as R.id.viewMessage and that name is
    // reported.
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

      // Only reached when all seven views were found; the cast requires the root to be a
      // RelativeLayout.
      return new FragmentSettlementFromBinding((RelativeLayout) rootView, btnSubmit, etAmount,
          etMessage, mainView, progressBar, viewAmount, viewMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

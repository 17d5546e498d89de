/*
 * Binds fifteen child views of the fragment_order_arrival layout, plus its RelativeLayout root, to
 * final fields. inflate turns the layout into a view tree, attaches it to the given parent only on
 * request, and hands the root to bind. bind looks the ids up from bottomView through tvVendorName
 * in a fixed order and constructs the binding only when every lookup succeeds, so no returned
 * field is null. The first missing id stops the search and is reported by resource name in a
 * NullPointerException.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

public final class FragmentOrderArrivalBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the argument bind casts to RelativeLayout, not a view looked up by
   * id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnReject;

  /**
   * Found as a descendant, never the root itself, because findChildViewById only searches
   * rootView's children; a layout that put the mainView id on its root would fail in bind.
   */
  @NonNull
  public final RelativeLayout mainView;

  @NonNull
  public final ProgressBar progressLoaderBar;

  @NonNull
  public final LinearLayout topView;

  @NonNull
  public final TextView tvCustomerAddress;

  @NonNull
  public final TextView tvCustomerAddressDistance;

  @NonNull
  public final TextView tvCustomerAddressType;

  @NonNull
  public final TextView tvItemCount;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvVendorAddress;

  @NonNull
  public final TextView tvVendorAddressDistance;

  @NonNull
  public final TextView tvVendorName;

  private FragmentOrderArrivalBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomView, @NonNull Button btnAccept, @NonNull Button btnReject,
      @NonNull RelativeLayout mainView, @NonNull ProgressBar progressLoaderBar,
      @NonNull LinearLayout topView, @NonNull TextView tvCustomerAddress,
      @NonNull TextView tvCustomerAddressDistance, @NonNull TextView tvCustomerAddressType,
      @NonNull TextView tvItemCount, @NonNull TextView tvTimer, @NonNull TextView tvTotal,
      @NonNull TextView tvVendorAddress, @NonNull TextView tvVendorAddressDistance,
      @NonNull TextView tvVendorName) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.btnAccept = btnAccept;
    this.btnReject = btnReject;
    this.mainView = mainView;
    this.progressLoaderBar = progressLoaderBar;
    this.topView = topView;
    this.tvCustomerAddress = tvCustomerAddress;
    this.tvCustomerAddressDistance = tvCustomerAddressDistance;
    this.tvCustomerAddressType = tvCustomerAddressType;
    this.tvItemCount = tvItemCount;
    this.tvTimer = tvTimer;
    this.tvTotal = tvTotal;
    this.tvVendorAddress = tvVendorAddress;
    this.tvVendorAddressDistance = tvVendorAddressDistance;
    this.tvVendorName = tvVendorName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderArrivalBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to a null parent and false, so the returned root has no parent and no
    // LayoutParams built from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderArrivalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's root because attach is false. parent, when given, only shapes its
    // LayoutParams until addView below attaches it.
    View root = inflater.inflate(R.layout.fragment_order_arrival, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here with a NullPointerException, before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderArrivalBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Ids are checked in the same order as the constructor parameters. For example, a layout
    // lacking tvTimer and tvTotal stops at tvTimer, leaving id equal to R.id.tvTimer for the
    // message.
    missingId: {
      id = R.id.bottomView;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnReject;
      Button btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.mainView;
      RelativeLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.progressLoaderBar;
      ProgressBar progressLoaderBar = ViewBindings.findChildViewById(rootView, id);
      if (progressLoaderBar == null) {
        break missingId;
      }

      id = R.id.topView;
      LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvCustomerAddress;
      // Nine of these lookups return TextView, so pairing a variable with the wrong id would still
      // compile and bind a different text view; each id and variable must be kept matched.
      TextView tvCustomerAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerAddress == null) {
        break missingId;
      }

      id = R.id.tvCustomerAddressDistance;
      TextView tvCustomerAddressDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerAddressDistance == null) {
        break missingId;
      }

      id = R.id.tvCustomerAddressType;
      TextView tvCustomerAddressType = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerAddressType == null) {
        break missingId;
      }

      id = R.id.tvItemCount;
      TextView tvItemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCount == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvVendorAddress;
      TextView tvVendorAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvVendorAddress == null) {
        break missingId;
      }

      id = R.id.tvVendorAddressDistance;
      TextView tvVendorAddressDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvVendorAddressDistance == null) {
        break missingId;
      }

      id = R.id.tvVendorName;
      TextView tvVendorName = ViewBindings.findChildViewById(rootView, id);
      if (tvVendorName == null) {
        break missingId;
      }

      // Argument positions must match the constructor exactly; with nine parameters typed
      // TextView, a swapped pair compiles and binds the wrong views.
      return new FragmentOrderArrivalBinding((RelativeLayout) rootView, bottomView, btnAccept,
          btnReject, mainView, progressLoaderBar, topView, tvCustomerAddress,
          tvCustomerAddressDistance, tvCustomerAddressType, tvItemCount, tvTimer, tvTotal,
          tvVendorAddress, tvVendorAddressDistance, tvVendorName);
    }
    // Resolves the id to its package:type/entry name, so in the tvTimer case above the message
    // ends in :id/tvTimer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means a layout edit that drops or renames one of these
    // ids fails at bind time, not later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the fragment_order_detail layout to typed final fields so callers reach each
 * child without their own lookups. Callers either inflate the layout through one of the two
 * inflate methods, which both end in bind, or pass an already inflated root straight to bind. bind
 * finds each of the 40 required children by id in a fixed order and hands them all to the private
 * constructor, which only stores them. If any child is missing, no binding is built and an
 * exception names the first missing id. getRoot hands back the same root view that bind received.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

/**
 * Holds one reference per required child, and these references never change once set. The views
 * stay owned by the view tree; the binding only points at them.
 */
public final class FragmentOrderDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a RelativeLayout because
   * bind casts the root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed ImageView, so a click handler is set on it as a plain view rather than as a Button.
   */
  @NonNull
  public final ImageView btnCall;

  @NonNull
  public final Button btnReject;

  @NonNull
  public final Button btnSubmit;

  /**
   * Held as a TextView, so only the TextView API is available on it without a cast.
   */
  @NonNull
  public final TextView btnTrack;

  @NonNull
  public final RelativeLayout contactView;

  @NonNull
  public final ImageView imgDeliveryStatus;

  /**
   * bind requires both this and mainView to be present in the layout, even though the two are
   * separate containers.
   */
  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final NestedScrollView mainView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The binding holds the list view only; setting its adapter and layout manager is up to the
   * caller.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvContactNumber;

  @NonNull
  public final TextView tvCustomerAddressType;

  @NonNull
  public final TextView tvDeliveryAddress;

  @NonNull
  public final TextView tvDeliveryCharges;

  @NonNull
  public final TextView tvDeliveryDes;

  @NonNull
  public final TextView tvDeliveryLabel;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvEarning;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvOrderAt;

  @NonNull
  public final TextView tvOrderId;

  @NonNull
  public final TextView tvPaidAmount;

  @NonNull
  public final TextView tvPayMode;

  @NonNull
  public final TextView tvPickUpLabel;

  @NonNull
  public final TextView tvResAddress;

  @NonNull
  public final TextView tvRestaurantName;

  @NonNull
  public final TextView tvSubTotal;

  @NonNull
  public final TextView tvTaxes;

  @NonNull
  public final TextView tvTipAmount;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvWallet;

  /**
   * The seven LinearLayout fields from here down are containers, kept so callers can act on a
   * whole row at once, for example by changing its visibility.
   */
  @NonNull
  public final LinearLayout viewAction;

  @NonNull
  public final LinearLayout viewDeliveryCharges;

  @NonNull
  public final LinearLayout viewDiscount;

  @NonNull
  public final LinearLayout viewPayable;

  @NonNull
  public final LinearLayout viewSubtotal;

  @NonNull
  public final LinearLayout viewTaxes;

  @NonNull
  public final LinearLayout viewWallet;

  /**
   * Private, and bind is its only caller in this class, so every instance comes from a lookup in
   * which all 40 children were found non-null.
   */
  private FragmentOrderDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCall,
      @NonNull Button btnReject, @NonNull Button btnSubmit, @NonNull TextView btnTrack,
      @NonNull RelativeLayout contactView, @NonNull ImageView imgDeliveryStatus,
      @NonNull LinearLayout loadingView, @NonNull NestedScrollView mainView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvContactNumber, @NonNull TextView tvCustomerAddressType,
      @NonNull TextView tvDeliveryAddress, @NonNull TextView tvDeliveryCharges,
      @NonNull TextView tvDeliveryDes, @NonNull TextView tvDeliveryLabel,
      @NonNull TextView tvDescription, @NonNull TextView tvDiscount, @NonNull TextView tvDistance,
      @NonNull TextView tvEarning, @NonNull TextView tvLoading, @NonNull TextView tvOrderAt,
      @NonNull TextView tvOrderId, @NonNull TextView tvPaidAmount, @NonNull TextView tvPayMode,
      @NonNull TextView tvPickUpLabel, @NonNull TextView tvResAddress,
      @NonNull TextView tvRestaurantName, @NonNull TextView tvSubTotal, @NonNull TextView tvTaxes,
      @NonNull TextView tvTipAmount, @NonNull TextView tvTotal, @NonNull TextView tvWallet,
      @NonNull LinearLayout viewAction, @NonNull LinearLayout viewDeliveryCharges,
      @NonNull LinearLayout viewDiscount, @NonNull LinearLayout viewPayable,
      @NonNull LinearLayout viewSubtotal, @NonNull LinearLayout viewTaxes,
      @NonNull LinearLayout viewWallet) {
    // Plain stores with no checks; the null checks have already run in bind.
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnReject = btnReject;
    this.btnSubmit = btnSubmit;
    this.btnTrack = btnTrack;
    this.contactView = contactView;
    this.imgDeliveryStatus = imgDeliveryStatus;
    this.loadingView = loadingView;
    this.mainView = mainView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.tvContactNumber = tvContactNumber;
    this.tvCustomerAddressType = tvCustomerAddressType;
    this.tvDeliveryAddress = tvDeliveryAddress;
    this.tvDeliveryCharges = tvDeliveryCharges;
    this.tvDeliveryDes = tvDeliveryDes;
    this.tvDeliveryLabel = tvDeliveryLabel;
    this.tvDescription = tvDescription;
    this.tvDiscount = tvDiscount;
    this.tvDistance = tvDistance;
    this.tvEarning = tvEarning;
    this.tvLoading = tvLoading;
    this.tvOrderAt = tvOrderAt;
    this.tvOrderId = tvOrderId;
    this.tvPaidAmount = tvPaidAmount;
    this.tvPayMode = tvPayMode;
    this.tvPickUpLabel = tvPickUpLabel;
    this.tvResAddress = tvResAddress;
    this.tvRestaurantName = tvRestaurantName;
    this.tvSubTotal = tvSubTotal;
    this.tvTaxes = tvTaxes;
    this.tvTipAmount = tvTipAmount;
    this.tvTotal = tvTotal;
    this.tvWallet = tvWallet;
    this.viewAction = viewAction;
    this.viewDeliveryCharges = viewDeliveryCharges;
    this.viewDiscount = viewDiscount;
    this.viewPayable = viewPayable;
    this.viewSubtotal = viewSubtotal;
    this.viewTaxes = viewTaxes;
    this.viewWallet = viewWallet;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact root object given to bind, so the fields are descendants of this view.
    return rootView;
  }

  @NonNull
  public static FragmentOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, so the root comes back
    // detached and without parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params that fit the parent's type. Passing
    // false keeps the result as the layout's own root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_order_detail, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call below throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflated root is bound at once, so a layout missing any required id fails here instead
    // of later.
    return bind(root);
  }

  /**
   * Works on any view whose descendants include the required ids, not only on freshly inflated
   * ones. The return type of findChildViewById is inferred from each assignment, so a child that
   * has the right id but the wrong class throws a ClassCastException at that line rather than a
   * missing-view error.
   */
  @NonNull
  public static FragmentOrderDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // and its resource name is reported.
    int id;
    // The label names a block, not a loop: a break jumps to the code after the block with id still
    // set to the lookup that just failed. Leaving the block any other way is impossible, since its
    // last statement returns.
    missingId: {
      // The order of these lookups decides what gets reported. If both btnReject and tvTotal were
      // absent, the break after btnReject fires first, so only that id appears in the message.
      id = R.id.btnCall;
      ImageView btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnReject;
      Button btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btnTrack;
      TextView btnTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnTrack == null) {
        break missingId;
      }

      id = R.id.contactView;
      RelativeLayout contactView = ViewBindings.findChildViewById(rootView, id);
      if (contactView == null) {
        break missingId;
      }

      id = R.id.imgDeliveryStatus;
      ImageView imgDeliveryStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgDeliveryStatus == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.mainView;
      NestedScrollView mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvContactNumber;
      TextView tvContactNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvContactNumber == null) {
        break missingId;
      }

      id = R.id.tvCustomerAddressType;
      TextView tvCustomerAddressType = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerAddressType == null) {
        break missingId;
      }

      id = R.id.tvDeliveryAddress;
      TextView tvDeliveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryAddress == null) {
        break missingId;
      }

      id = R.id.tvDeliveryCharges;
      TextView tvDeliveryCharges = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryCharges == null) {
        break missingId;
      }

      id = R.id.tvDeliveryDes;
      TextView tvDeliveryDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryDes == null) {
        break missingId;
      }

      id = R.id.tvDeliveryLabel;
      TextView tvDeliveryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryLabel == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvEarning;
      TextView tvEarning = ViewBindings.findChildViewById(rootView, id);
      if (tvEarning == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvOrderAt;
      TextView tvOrderAt = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderAt == null) {
        break missingId;
      }

      id = R.id.tvOrderId;
      TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderId == null) {
        break missingId;
      }

      id = R.id.tvPaidAmount;
      TextView tvPaidAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidAmount == null) {
        break missingId;
      }

      id = R.id.tvPayMode;
      TextView tvPayMode = ViewBindings.findChildViewById(rootView, id);
      if (tvPayMode == null) {
        break missingId;
      }

      id = R.id.tvPickUpLabel;
      TextView tvPickUpLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUpLabel == null) {
        break missingId;
      }

      id = R.id.tvResAddress;
      TextView tvResAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvResAddress == null) {
        break missingId;
      }

      id = R.id.tvRestaurantName;
      TextView tvRestaurantName = ViewBindings.findChildViewById(rootView, id);
      if (tvRestaurantName == null) {
        break missingId;
      }

      id = R.id.tvSubTotal;
      TextView tvSubTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTotal == null) {
        break missingId;
      }

      id = R.id.tvTaxes;
      TextView tvTaxes = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxes == null) {
        break missingId;
      }

      id = R.id.tvTipAmount;
      TextView tvTipAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTipAmount == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvWallet;
      TextView tvWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvWallet == null) {
        break missingId;
      }

      id = R.id.viewAction;
      LinearLayout viewAction = ViewBindings.findChildViewById(rootView, id);
      if (viewAction == null) {
        break missingId;
      }

      id = R.id.viewDeliveryCharges;
      LinearLayout viewDeliveryCharges = ViewBindings.findChildViewById(rootView, id);
      if (viewDeliveryCharges == null) {
        break missingId;
      }

      id = R.id.viewDiscount;
      LinearLayout viewDiscount = ViewBindings.findChildViewById(rootView, id);
      if (viewDiscount == null) {
        break missingId;
      }

      id = R.id.viewPayable;
      LinearLayout viewPayable = ViewBindings.findChildViewById(rootView, id);
      if (viewPayable == null) {
        break missingId;
      }

      id = R.id.viewSubtotal;
      LinearLayout viewSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (viewSubtotal == null) {
        break missingId;
      }

      id = R.id.viewTaxes;
      LinearLayout viewTaxes = ViewBindings.findChildViewById(rootView, id);
      if (viewTaxes == null) {
        break missingId;
      }

      id = R.id.viewWallet;
      LinearLayout viewWallet = ViewBindings.findChildViewById(rootView, id);
      if (viewWallet == null) {
        break missingId;
      }

      // Reached only when all 40 lookups succeed. The cast throws a ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new FragmentOrderDetailBinding((RelativeLayout) rootView, btnCall, btnReject,
          btnSubmit, btnTrack, contactView, imgDeliveryStatus, loadingView, mainView, progressBar,
          recyclerView, tvContactNumber, tvCustomerAddressType, tvDeliveryAddress,
          tvDeliveryCharges, tvDeliveryDes, tvDeliveryLabel, tvDescription, tvDiscount, tvDistance,
          tvEarning, tvLoading, tvOrderAt, tvOrderId, tvPaidAmount, tvPayMode, tvPickUpLabel,
          tvResAddress, tvRestaurantName, tvSubTotal, tvTaxes, tvTipAmount, tvTotal, tvWallet,
          viewAction, viewDeliveryCharges, viewDiscount, viewPayable, viewSubtotal, viewTaxes,
          viewWallet);
    }
    // The String local shares its name with the block label above, which Java allows because
    // labels and variables live in separate namespaces. getResourceName returns the qualified
    // "package:type/entry" form, and it throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers never get a binding
    // with a missing field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

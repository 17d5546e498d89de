/*
 * Binds the views of the fragment_home_dash_board layout to typed fields, so callers reach them
 * without their own findViewById calls. Either inflate overload builds the view tree from the
 * layout and hands its root to bind. bind looks up each of the eighteen child ids in a fixed order
 * and constructs the object only once all are found. A missing id ends the lookup at once and
 * raises a NullPointerException naming that id, so a returned binding never holds a null field.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentHomeDashBoardBinding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and reachable only through getRoot. bind casts its
   * argument to RelativeLayout, so a layout whose root is another type fails there with a
   * ClassCastException, after all lookups have passed.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is final and set once by the constructor from a lookup in bind, so it
   * points at the same view for the life of this binding.
   */
  @NonNull
  public final TextView deliveryMode;

  @NonNull
  public final TextView deliveryRating;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout noOrderView;

  @NonNull
  public final LinearLayout onGoingOrderView;

  @NonNull
  public final RecyclerView onGoingOrdersList;

  @NonNull
  public final CircleImageView profileImg;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout riderAvailability;

  @NonNull
  public final SwitchCompat riderStatus;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTodayEarning;

  @NonNull
  public final TextView tvTodayTrips;

  @NonNull
  public final TextView tvTotalDistance;

  @NonNull
  public final TextView tvTotalEarning;

  @NonNull
  public final TextView tvTotalTrips;

  @NonNull
  public final RelativeLayout userDetailView;

  private FragmentHomeDashBoardBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deliveryMode, @NonNull TextView deliveryRating, @NonNull TextView name,
      @NonNull LinearLayout noOrderView, @NonNull LinearLayout onGoingOrderView,
      @NonNull RecyclerView onGoingOrdersList, @NonNull CircleImageView profileImg,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout riderAvailability,
      @NonNull SwitchCompat riderStatus, @NonNull TextView tvDistance, @NonNull TextView tvEmpty,
      @NonNull TextView tvTodayEarning, @NonNull TextView tvTodayTrips,
      @NonNull TextView tvTotalDistance, @NonNull TextView tvTotalEarning,
      @NonNull TextView tvTotalTrips, @NonNull RelativeLayout userDetailView) {
    this.rootView = rootView;
    this.deliveryMode = deliveryMode;
    this.deliveryRating = deliveryRating;
    this.name = name;
    this.noOrderView = noOrderView;
    this.onGoingOrderView = onGoingOrderView;
    this.onGoingOrdersList = onGoingOrdersList;
    this.profileImg = profileImg;
    this.progressBar = progressBar;
    this.riderAvailability = riderAvailability;
    this.riderStatus = riderStatus;
    this.tvDistance = tvDistance;
    this.tvEmpty = tvEmpty;
    this.tvTodayEarning = tvTodayEarning;
    this.tvTodayTrips = tvTodayTrips;
    this.tvTotalDistance = tvTotalDistance;
    this.tvTotalEarning = tvTotalEarning;
    this.tvTotalTrips = tvTotalTrips;
    this.userDetailView = userDetailView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeDashBoardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no parent and no LayoutParams built
    // from one until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeDashBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater so it returns the layout's own root rather than parent.
    // parent still shapes the root's LayoutParams, and attaching is done by hand below so that
    // bind searches the right tree.
    View root = inflater.inflate(R.layout.fragment_home_dash_board, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with null here the call throws
      // before any binding is made.
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id still throws with the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeDashBoardBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each step stores the id before its lookup, so whichever lookup returns null leaves its own
    // id behind. With deliveryMode and name both absent, the break happens at deliveryMode, and
    // that is the id reported.
    missingId: {
      id = R.id.deliveryMode;
      // findChildViewById searches through rootView's children. It returns null, not rootView, if
      // only the root itself carries the id, and it returns null for every id if rootView is not a
      // ViewGroup.
      TextView deliveryMode = ViewBindings.findChildViewById(rootView, id);
      if (deliveryMode == null) {
        break missingId;
      }

      id = R.id.deliveryRating;
      TextView deliveryRating = ViewBindings.findChildViewById(rootView, id);
      if (deliveryRating == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.noOrderView;
      LinearLayout noOrderView = ViewBindings.findChildViewById(rootView, id);
      if (noOrderView == null) {
        break missingId;
      }

      id = R.id.onGoingOrderView;
      LinearLayout onGoingOrderView = ViewBindings.findChildViewById(rootView, id);
      if (onGoingOrderView == null) {
        break missingId;
      }

      id = R.id.onGoingOrdersList;
      RecyclerView onGoingOrdersList = ViewBindings.findChildViewById(rootView, id);
      if (onGoingOrdersList == null) {
        break missingId;
      }

      id = R.id.profileImg;
      CircleImageView profileImg = ViewBindings.findChildViewById(rootView, id);
      if (profileImg == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.riderAvailability;
      LinearLayout riderAvailability = ViewBindings.findChildViewById(rootView, id);
      if (riderAvailability == null) {
        break missingId;
      }

      id = R.id.riderStatus;
      SwitchCompat riderStatus = ViewBindings.findChildViewById(rootView, id);
      if (riderStatus == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvTodayEarning;
      TextView tvTodayEarning = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayEarning == null) {
        break missingId;
      }

      id = R.id.tvTodayTrips;
      TextView tvTodayTrips = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayTrips == null) {
        break missingId;
      }

      id = R.id.tvTotalDistance;
      TextView tvTotalDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDistance == null) {
        break missingId;
      }

      id = R.id.tvTotalEarning;
      TextView tvTotalEarning = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalEarning == null) {
        break missingId;
      }

      id = R.id.tvTotalTrips;
      TextView tvTotalTrips = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTrips == null) {
        break missingId;
      }

      id = R.id.userDetailView;
      RelativeLayout userDetailView = ViewBindings.findChildViewById(rootView, id);
      if (userDetailView == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The argument order must match the
      // constructor's parameter order: ten parameters share the TextView type, so a swap would
      // still compile and bind the wrong views.
      return new FragmentHomeDashBoardBinding((RelativeLayout) rootView, deliveryMode,
          deliveryRating, name, noOrderView, onGoingOrderView, onGoingOrdersList, profileImg,
          progressBar, riderAvailability, riderStatus, tvDistance, tvEmpty, tvTodayEarning,
          tvTodayTrips, tvTotalDistance, tvTotalEarning, tvTotalTrips, userDetailView);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing tvEmpty is
    // reported with a name ending in :id/tvEmpty.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never have to null-check the binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

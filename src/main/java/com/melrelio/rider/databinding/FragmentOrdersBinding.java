/*
 * Binds the views of the fragment_orders layout to typed final fields, using the same flow as the
 * order detail binding: inflate or the caller supplies a root, bind looks up 10 required children
 * in a fixed order, and the private constructor stores them. The first child not found stops
 * binding and is named in a NullPointerException.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

/**
 * Each field points at a view owned by the inflated tree, and these references never change after
 * construction.
 */
public final class FragmentOrdersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnFromDate;

  @NonNull
  public final Button btnToDate;

  @NonNull
  public final ImageView errorImage;

  /**
   * Bound separately from progressBar, so the two indicators can be shown and hidden
   * independently.
   */
  @NonNull
  public final ProgressBar footerProgressBar;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Only the reference is held; the refresh listener and the spinner state are set by callers.
   */
  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Spinner spinType;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final LinearLayout viewDates;

  /**
   * Private; bind is its only caller in this class, so each field is known to be non-null.
   */
  private FragmentOrdersBinding(@NonNull RelativeLayout rootView, @NonNull Button btnFromDate,
      @NonNull Button btnToDate, @NonNull ImageView errorImage,
      @NonNull ProgressBar footerProgressBar, @NonNull ProgressBar progressBar,
      @NonNull SwipeRefreshLayout pullToRefresh, @NonNull RecyclerView recyclerView,
      @NonNull Spinner spinType, @NonNull TextView tvEmpty, @NonNull LinearLayout viewDates) {
    this.rootView = rootView;
    this.btnFromDate = btnFromDate;
    this.btnToDate = btnToDate;
    this.errorImage = errorImage;
    this.footerProgressBar = footerProgressBar;
    this.progressBar = progressBar;
    this.pullToRefresh = pullToRefresh;
    this.recyclerView = recyclerView;
    this.spinType = spinType;
    this.tvEmpty = tvEmpty;
    this.viewDates = viewDates;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object passed to bind, cast to RelativeLayout.
    return rootView;
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; false keeps the returned view as the layout root
    // so bind gets the right tree.
    View root = inflater.inflate(R.layout.fragment_orders, parent, false);
    // A null parent combined with true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A child found under the right id but of another class throws a ClassCastException at its
   * assignment.
   */
  @NonNull
  public static FragmentOrdersBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // and its resource name is reported.
    int id;
    missingId: {
      // Lookups run in declaration order, and the first failure wins. For example, if both
      // spinType and tvEmpty are absent, the message names spinType.
      id = R.id.btnFromDate;
      Button btnFromDate = ViewBindings.findChildViewById(rootView, id);
      if (btnFromDate == null) {
        break missingId;
      }

      id = R.id.btnToDate;
      Button btnToDate = ViewBindings.findChildViewById(rootView, id);
      if (btnToDate == null) {
        break missingId;
      }

      id = R.id.errorImage;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.footerProgressBar;
      ProgressBar footerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (footerProgressBar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.pullToRefresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.spinType;
      Spinner spinType = ViewBindings.findChildViewById(rootView, id);
      if (spinType == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.viewDates;
      LinearLayout viewDates = ViewBindings.findChildViewById(rootView, id);
      if (viewDates == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast fails if the root is not a
      // RelativeLayout.
      return new FragmentOrdersBinding((RelativeLayout) rootView, btnFromDate, btnToDate,
          errorImage, footerProgressBar, progressBar, pullToRefresh, recyclerView, spinType, tvEmpty,
          viewDates);
    }
    // id still holds the lookup that failed. getResourceName throws Resources.NotFoundException
    // for an id with no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

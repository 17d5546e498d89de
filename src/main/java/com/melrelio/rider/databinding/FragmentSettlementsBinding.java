/*
 * Binds thirteen views of the fragment_settlements layout: date and payout buttons, two progress
 * bars, a SwipeRefreshLayout, a RecyclerView, a CardView and several TextViews. The inflate
 * overloads inflate the layout and pass its root to bind. bind looks up every id in a fixed order
 * and creates the binding only when all thirteen are present. Any missing view stops the lookups
 * and raises a NullPointerException naming it. The resulting object only holds the root and these
 * view references.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

public final class FragmentSettlementsBinding implements ViewBinding {
  /**
   * The root view given to bind; getRoot hands back this same instance.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnFromDate;

  @NonNull
  public final Button btnPayout;

  @NonNull
  public final Button btnToDate;

  @NonNull
  public final ProgressBar footerProgressBar;

  @NonNull
  public final LinearLayout mainView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvEarning;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvSign;

  @NonNull
  public final CardView viewAmount;

  @NonNull
  public final LinearLayout viewDates;

  /**
   * Private, so instances exist only when bind has found every one of the thirteen views.
   */
  private FragmentSettlementsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnFromDate, @NonNull Button btnPayout, @NonNull Button btnToDate,
      @NonNull ProgressBar footerProgressBar, @NonNull LinearLayout mainView,
      @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout pullToRefresh,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvEarning, @NonNull TextView tvEmpty,
      @NonNull TextView tvSign, @NonNull CardView viewAmount, @NonNull LinearLayout viewDates) {
    this.rootView = rootView;
    this.btnFromDate = btnFromDate;
    this.btnPayout = btnPayout;
    this.btnToDate = btnToDate;
    this.footerProgressBar = footerProgressBar;
    this.mainView = mainView;
    this.progressBar = progressBar;
    this.pullToRefresh = pullToRefresh;
    this.recyclerView = recyclerView;
    this.tvEarning = tvEarning;
    this.tvEmpty = tvEmpty;
    this.tvSign = tvSign;
    this.viewAmount = viewAmount;
    this.viewDates = viewDates;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettlementsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettlementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root instead of the parent; if
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_settlements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettlementsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The break target: leaving the block early skips the return and lands on the throw, with id
    // left at the first view not found.
    missingId: {
      id = R.id.btnFromDate;
      Button btnFromDate = ViewBindings.findChildViewById(rootView, id);
      if (btnFromDate == null) {
        break missingId;
      }

      id = R.id.btnPayout;
      Button btnPayout = ViewBindings.findChildViewById(rootView, id);
      if (btnPayout == null) {
        break missingId;
      }

      id = R.id.btnToDate;
      Button btnToDate = ViewBindings.findChildViewById(rootView, id);
      if (btnToDate == null) {
        break missingId;
      }

      // footerProgressBar and progressBar are distinct ids and each is required on its own.
      id = R.id.footerProgressBar;
      ProgressBar footerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (footerProgressBar == null) {
        break missingId;
      }

      id = R.id.mainView;
      LinearLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Lookups search the whole subtree under the root, so a view is found however deeply it is
      // nested.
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

      id = R.id.tvEarning;
      TextView tvEarning = ViewBindings.findChildViewById(rootView, id);
      if (tvEarning == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvSign;
      TextView tvSign = ViewBindings.findChildViewById(rootView, id);
      if (tvSign == null) {
        break missingId;
      }

      id = R.id.viewAmount;
      CardView viewAmount = ViewBindings.findChildViewById(rootView, id);
      if (viewAmount == null) {
        break missingId;
      }

      // Last check. If tvSign and viewDates were both missing, the break at tvSign means only
      // tvSign is named.
      id = R.id.viewDates;
      LinearLayout viewDates = ViewBindings.findChildViewById(rootView, id);
      if (viewDates == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; a root of another type throws ClassCastException here.
      return new FragmentSettlementsBinding((RelativeLayout) rootView, btnFromDate, btnPayout,
          btnToDate, footerProgressBar, mainView, progressBar, pullToRefresh, recyclerView,
          tvEarning, tvEmpty, tvSign, viewAmount, viewDates);
    }
    // getResourceName converts id to its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_payouts layout to an object whose twelve public final fields hold its child
 * views, among them three Buttons, a SwipeRefreshLayout, a RecyclerView and a CardView. Either
 * inflate overload hands the inflated root to bind. bind finds each view by id below the root in a
 * fixed order and constructs the binding only if all are present. The first missing view aborts
 * with a NullPointerException carrying its resource name, so an instance never holds a null field.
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

/**
 * Here mainView is a LinearLayout, while the password and profile bindings type it as a
 * ScrollView. The same R.id.mainView therefore maps to a different widget type in each layout, and
 * each binding casts it to its own type.
 */
public final class FragmentPayoutsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnFromDate;

  @NonNull
  public final Button btnPayout;

  @NonNull
  public final Button btnToDate;

  /**
   * One of two ProgressBar fields: footerProgressBar and progressBar are separate views found
   * under distinct ids.
   */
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
  public final CardView viewAmount;

  @NonNull
  public final LinearLayout viewDates;

  /**
   * Three Buttons, two ProgressBars, two LinearLayouts and two TextViews share types, so
   * misordered arguments among them compile and bind the wrong view. Keep the constructor call in
   * bind in step with this parameter list.
   */
  private FragmentPayoutsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnFromDate,
      @NonNull Button btnPayout, @NonNull Button btnToDate, @NonNull ProgressBar footerProgressBar,
      @NonNull LinearLayout mainView, @NonNull ProgressBar progressBar,
      @NonNull SwipeRefreshLayout pullToRefresh, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvEarning, @NonNull TextView tvEmpty, @NonNull CardView viewAmount,
      @NonNull LinearLayout viewDates) {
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
    this.viewAmount = viewAmount;
    this.viewDates = viewDates;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object bind received, so a binding made by bind on an existing view refers
    // to that view itself.
    return rootView;
  }

  @NonNull
  public static FragmentPayoutsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayoutsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root, which bind needs.
    // Attachment, if asked for, happens next through addView on a parent that must not be null.
    View root = inflater.inflate(R.layout.fragment_payouts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches the children of rootView and their descendants, so rootView must be
   * a ViewGroup for any lookup to succeed. Otherwise the first id, R.id.btnFromDate, is reported.
   */
  @NonNull
  public static FragmentPayoutsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Each check stops the block at the first absent view. For example, if recyclerView is
    // missing, the seven checks before it pass, id is left at R.id.recyclerView, and tvEarning and
    // the lookups after it never run.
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

      id = R.id.pullToRefresh;
      // The generic lookup casts to the declared type. An id that belongs to a widget other than a
      // SwipeRefreshLayout throws ClassCastException here rather than the named
      // NullPointerException.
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

      id = R.id.viewAmount;
      CardView viewAmount = ViewBindings.findChildViewById(rootView, id);
      if (viewAmount == null) {
        break missingId;
      }

      id = R.id.viewDates;
      LinearLayout viewDates = ViewBindings.findChildViewById(rootView, id);
      if (viewDates == null) {
        break missingId;
      }

      // Reached only after all twelve lookups. The RelativeLayout cast fails with
      // ClassCastException if the layout root is another kind of ViewGroup.
      return new FragmentPayoutsBinding((RelativeLayout) rootView, btnFromDate, btnPayout, btnToDate,
          footerProgressBar, mainView, progressBar, pullToRefresh, recyclerView, tvEarning, tvEmpty,
          viewAmount, viewDates);
    }
    // The resource name, for example "com.melrelio.rider:id/btnPayout", makes the exception point at
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps any caller from receiving a binding with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

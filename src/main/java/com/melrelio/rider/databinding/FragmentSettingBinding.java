/*
 * Binds five views of the fragment_setting layout, among them a RecyclerView and a SwitchCompat,
 * to public final fields. inflate produces the root view and always ends in bind. bind checks each
 * required id in turn and either returns a complete binding or throws naming the first absent
 * view. The instance holds only these view references and the root.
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

public final class FragmentSettingBinding implements ViewBinding {
  /**
   * Root passed to bind; it must be a RelativeLayout because bind casts it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout mainView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwitchCompat toggleCircle;

  @NonNull
  public final TextView tvAppType;

  /**
   * Only bind calls this, after all five lookups have returned non-null views.
   */
  private FragmentSettingBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout mainView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull SwitchCompat toggleCircle, @NonNull TextView tvAppType) {
    this.rootView = rootView;
    this.mainView = mainView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toggleCircle = toggleCircle;
    this.tvAppType = tvAppType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attachToParent is true, because the root must go
    // through addView below; parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order: mainView, progressBar, recyclerView, toggleCircle,
    // tvAppType. If both recyclerView and tvAppType are missing, the break after recyclerView
    // leaves id on it and only that name is reported.
    missingId: {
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

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toggleCircle;
      SwitchCompat toggleCircle = ViewBindings.findChildViewById(rootView, id);
      if (toggleCircle == null) {
        break missingId;
      }

      id = R.id.tvAppType;
      TextView tvAppType = ViewBindings.findChildViewById(rootView, id);
      if (tvAppType == null) {
        break missingId;
      }

      return new FragmentSettingBinding((RelativeLayout) rootView, mainView, progressBar,
          recyclerView, toggleCircle, tvAppType);
    }
    // Reached only through a break; getResourceName turns id into its package:type/name text for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

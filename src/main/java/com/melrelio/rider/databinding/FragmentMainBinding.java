/*
 * Binds the pager and tabs views of the fragment_main layout, whose root bind casts to
 * LinearLayout, to final fields. inflate builds the tree, and bind looks up pager then tabs. It
 * builds the binding only when both exist; otherwise it throws a NullPointerException that names
 * the missing id.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.melrelio.rider.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TabLayout tabs;

  private FragmentMainBinding(@NonNull LinearLayout rootView, @NonNull ViewPager pager,
      @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView below rather than by the inflater, so root is always
    // the layout's own root and not parent.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // If pager is absent, the block is left before tabs is looked up, so only pager is reported
    // even when both are missing.
    missingId: {
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new FragmentMainBinding((LinearLayout) rootView, pager, tabs);
    }
    // Turns the numeric id into its resource name, ending in :id/pager or :id/tabs, so the message
    // names the view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the floating_widget_layout view tree to typed fields: two ImageView children found by id,
 * plus the root itself exposed a second time as mainView. Creation goes through inflate, which
 * delegates to bind. bind checks the two image ids in order and throws before any instance exists,
 * so every field of a constructed object is non-null.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

public final class FloatingWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeFloatingView;

  @NonNull
  public final ImageView imgLauncher;

  /**
   * Same object as rootView; bind takes it from the root rather than searching for it, so it can
   * never be the id reported missing.
   */
  @NonNull
  public final RelativeLayout mainView;

  private FloatingWidgetLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeFloatingView, @NonNull ImageView imgLauncher,
      @NonNull RelativeLayout mainView) {
    this.rootView = rootView;
    this.closeFloatingView = closeFloatingView;
    this.imgLauncher = imgLauncher;
    this.mainView = mainView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.floating_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingWidgetLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_floating_view;
      ImageView closeFloatingView = ViewBindings.findChildViewById(rootView, id);
      if (closeFloatingView == null) {
        break missingId;
      }

      id = R.id.imgLauncher;
      ImageView imgLauncher = ViewBindings.findChildViewById(rootView, id);
      if (imgLauncher == null) {
        break missingId;
      }

      // findChildViewById skips the view it is given and searches only beneath it, so the root has
      // to be taken directly.
      RelativeLayout mainView = (RelativeLayout) rootView;

      return new FloatingWidgetLayoutBinding((RelativeLayout) rootView, closeFloatingView,
          imgLauncher, mainView);
    }
    // id still holds the last id tried, which is the one that failed; a layout lacking imgLauncher
    // yields a message ending in id/imgLauncher.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

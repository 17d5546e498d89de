/*
 * Wraps the fragment_password layout in an object whose public final fields hold twelve child
 * views, each typed to the widget class the code expects. Both inflate overloads pass the inflated
 * root to bind. bind finds every view by id below that root and calls the private constructor only
 * after all of them are found, so an instance exists only when all twelve views are present. A
 * missing view ends bind with a NullPointerException that names it. A root that is not a
 * RelativeLayout fails at the final cast.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds only view references. To add a view, add a field, a constructor parameter, a lookup in
 * bind and an argument in the constructor call, and keep the argument order matching the parameter
 * order.
 */
public final class FragmentPasswordBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same View object that was passed to bind,
   * cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final TextView cfnPasswordError;

  @NonNull
  public final ImageView cfnPasswordToggle;

  @NonNull
  public final TextInputEditText etCnfPwd;

  @NonNull
  public final TextInputEditText etCurrentPwd;

  @NonNull
  public final TextInputEditText etNewPwd;

  @NonNull
  public final ScrollView mainView;

  @NonNull
  public final TextView newPasswordError;

  @NonNull
  public final ImageView newPasswordToggle;

  @NonNull
  public final TextView oldPasswordError;

  @NonNull
  public final ImageView oldPasswordToggle;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private, so bind is its only caller. It stores each argument unchanged and checks nothing,
   * relying on bind to have rejected nulls. Three TextView and three ImageView parameters share
   * types, so swapping two of them in the call would still compile.
   */
  private FragmentPasswordBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSubmit,
      @NonNull TextView cfnPasswordError, @NonNull ImageView cfnPasswordToggle,
      @NonNull TextInputEditText etCnfPwd, @NonNull TextInputEditText etCurrentPwd,
      @NonNull TextInputEditText etNewPwd, @NonNull ScrollView mainView,
      @NonNull TextView newPasswordError, @NonNull ImageView newPasswordToggle,
      @NonNull TextView oldPasswordError, @NonNull ImageView oldPasswordToggle,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.cfnPasswordError = cfnPasswordError;
    this.cfnPasswordToggle = cfnPasswordToggle;
    this.etCnfPwd = etCnfPwd;
    this.etCurrentPwd = etCurrentPwd;
    this.etNewPwd = etNewPwd;
    this.mainView = mainView;
    this.newPasswordError = newPasswordError;
    this.newPasswordToggle = newPasswordToggle;
    this.oldPasswordError = oldPasswordError;
    this.oldPasswordToggle = oldPasswordToggle;
    this.progressBar = progressBar;
  }

  /**
   * Returns the root this binding was built from. After inflate with attachToParent false, this
   * view has no parent yet.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With a null parent, the root's own layout attributes
   * are not turned into layout params.
   */
  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because parent.addView is called on it directly.
   */
  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so inflate returns the layout root itself rather than
    // parent. parent, when given, still lets the root's layout attributes be resolved.
    View root = inflater.inflate(R.layout.fragment_password, parent, false);
    // Attaching with addView after inflation keeps root as the same view that bind receives next.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the expected ids, not only one made by inflate. Lookups
   * search beneath rootView, never rootView itself, and run in the fixed order below.
   */
  @NonNull
  public static FragmentPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup skip the constructor call with id still holding the
    // failing constant. For example, if btnSubmit is found but cfnPasswordError is not, the break
    // leaves id equal to R.id.cfnPasswordError, that name is reported, and the later views are
    // never checked.
    missingId: {
      id = R.id.btnSubmit;
      // findChildViewById is generic, so if the view with this id is not a Button, the assignment
      // throws ClassCastException instead of reaching the null check.
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.cfnPasswordError;
      TextView cfnPasswordError = ViewBindings.findChildViewById(rootView, id);
      if (cfnPasswordError == null) {
        break missingId;
      }

      id = R.id.cfnPasswordToggle;
      ImageView cfnPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (cfnPasswordToggle == null) {
        break missingId;
      }

      id = R.id.etCnfPwd;
      TextInputEditText etCnfPwd = ViewBindings.findChildViewById(rootView, id);
      if (etCnfPwd == null) {
        break missingId;
      }

      id = R.id.etCurrentPwd;
      TextInputEditText etCurrentPwd = ViewBindings.findChildViewById(rootView, id);
      if (etCurrentPwd == null) {
        break missingId;
      }

      id = R.id.etNewPwd;
      TextInputEditText etNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (etNewPwd == null) {
        break missingId;
      }

      id = R.id.mainView;
      ScrollView mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.newPasswordError;
      TextView newPasswordError = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordError == null) {
        break missingId;
      }

      id = R.id.newPasswordToggle;
      ImageView newPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordToggle == null) {
        break missingId;
      }

      id = R.id.oldPasswordError;
      TextView oldPasswordError = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordError == null) {
        break missingId;
      }

      id = R.id.oldPasswordToggle;
      ImageView oldPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordToggle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast throws ClassCastException if
      // rootView is not a RelativeLayout, and that check comes after every child was found.
      return new FragmentPasswordBinding((RelativeLayout) rootView, btnSubmit, cfnPasswordError,
          cfnPasswordToggle, etCnfPwd, etCurrentPwd, etNewPwd, mainView, newPasswordError,
          newPasswordToggle, oldPasswordError, oldPasswordToggle, progressBar);
    }
    // getResourceName turns the numeric id into its full name, such as
    // "com.melrelio.rider:id/btnSubmit", so the message names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers of bind and inflate never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

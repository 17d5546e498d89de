/*
 * Binds the fragment_profile layout to an object exposing twenty-two child views as public final
 * fields. They are typed as a Button, a FloatingActionButton, five TextInputEditText, five
 * TextInputLayout, three ImageViews, a CircularImageView, three TextViews, a ScrollView, a
 * ProgressBar and a nested RelativeLayout. Calls flow from either inflate overload to bind. bind
 * searches below the root for each id in a fixed order and calls the private constructor only when
 * every lookup succeeded. A missing id raises a NullPointerException naming the view, and no field
 * of a constructed binding is null.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

/**
 * Holds only view references. Besides its private constructor, it has getRoot, the two inflate
 * overloads and bind.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final FloatingActionButton btnUpload;

  @NonNull
  public final TextInputEditText etEmailAddress;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputEditText etPhNo;

  @NonNull
  public final TextInputEditText etVehicleNumber;

  @NonNull
  public final TextInputEditText etVehicleType;

  @NonNull
  public final ImageView imgAadhaarBack;

  @NonNull
  public final ImageView imgAadhaarFront;

  @NonNull
  public final ImageView imgDL;

  /**
   * Declared with the imported CircularImageView class, so the view under this id in the layout
   * must be of that class or a subclass.
   */
  @NonNull
  public final CircularImageView imgRestaurant;

  @NonNull
  public final ScrollView mainView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAdhaar;

  @NonNull
  public final TextView tvDL;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextInputLayout viewEmailAddress;

  @NonNull
  public final TextInputLayout viewName;

  @NonNull
  public final TextInputLayout viewPhNo;

  /**
   * A RelativeLayout nested inside the root, a separate view from rootView even though both share
   * the type.
   */
  @NonNull
  public final RelativeLayout viewProfileImage;

  @NonNull
  public final TextInputLayout viewVehicleNumber;

  @NonNull
  public final TextInputLayout viewVehicleType;

  /**
   * Takes twenty-three parameters including rootView. With five TextInputEditText, five
   * TextInputLayout, three ImageView and three TextView parameters, a misordered argument among
   * same-typed ones compiles and binds the wrong view, so the call in bind must keep this exact
   * order.
   */
  private FragmentProfileBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSubmit,
      @NonNull FloatingActionButton btnUpload, @NonNull TextInputEditText etEmailAddress,
      @NonNull TextInputEditText etName, @NonNull TextInputEditText etPhNo,
      @NonNull TextInputEditText etVehicleNumber, @NonNull TextInputEditText etVehicleType,
      @NonNull ImageView imgAadhaarBack, @NonNull ImageView imgAadhaarFront,
      @NonNull ImageView imgDL, @NonNull CircularImageView imgRestaurant,
      @NonNull ScrollView mainView, @NonNull ProgressBar progressBar, @NonNull TextView tvAdhaar,
      @NonNull TextView tvDL, @NonNull TextView tvEmail, @NonNull TextInputLayout viewEmailAddress,
      @NonNull TextInputLayout viewName, @NonNull TextInputLayout viewPhNo,
      @NonNull RelativeLayout viewProfileImage, @NonNull TextInputLayout viewVehicleNumber,
      @NonNull TextInputLayout viewVehicleType) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.btnUpload = btnUpload;
    this.etEmailAddress = etEmailAddress;
    this.etName = etName;
    this.etPhNo = etPhNo;
    this.etVehicleNumber = etVehicleNumber;
    this.etVehicleType = etVehicleType;
    this.imgAadhaarBack = imgAadhaarBack;
    this.imgAadhaarFront = imgAadhaarFront;
    this.imgDL = imgDL;
    this.imgRestaurant = imgRestaurant;
    this.mainView = mainView;
    this.progressBar = progressBar;
    this.tvAdhaar = tvAdhaar;
    this.tvDL = tvDL;
    this.tvEmail = tvEmail;
    this.viewEmailAddress = viewEmailAddress;
    this.viewName = viewName;
    this.viewPhNo = viewPhNo;
    this.viewProfileImage = viewProfileImage;
    this.viewVehicleNumber = viewVehicleNumber;
    this.viewVehicleType = viewVehicleType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout under which every bound view, including viewProfileImage, was
    // found. It is the same object bind was given.
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the return value is the layout root, not parent. parent, when
    // given, still supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // With attachToParent true and a null parent, addView throws before bind runs, so a parent is
    // required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind can also wrap a view tree the caller inflated another way, as long as its root is a
   * RelativeLayout and all twenty-two ids sit below it.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Lookups are sequential and stop at the first failure. For example, a layout that has every
    // view except tvDL passes fourteen checks, then breaks with id equal to R.id.tvDL and never
    // searches the seven ids after it.
    missingId: {
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      // The generic cast happens on assignment, so a view of another class under this id throws
      // ClassCastException instead of reaching the null check.
      FloatingActionButton btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.etEmailAddress;
      TextInputEditText etEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (etEmailAddress == null) {
        break missingId;
      }

      id = R.id.etName;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etPhNo;
      TextInputEditText etPhNo = ViewBindings.findChildViewById(rootView, id);
      if (etPhNo == null) {
        break missingId;
      }

      id = R.id.etVehicleNumber;
      TextInputEditText etVehicleNumber = ViewBindings.findChildViewById(rootView, id);
      if (etVehicleNumber == null) {
        break missingId;
      }

      id = R.id.etVehicleType;
      TextInputEditText etVehicleType = ViewBindings.findChildViewById(rootView, id);
      if (etVehicleType == null) {
        break missingId;
      }

      id = R.id.imgAadhaarBack;
      ImageView imgAadhaarBack = ViewBindings.findChildViewById(rootView, id);
      if (imgAadhaarBack == null) {
        break missingId;
      }

      id = R.id.imgAadhaarFront;
      ImageView imgAadhaarFront = ViewBindings.findChildViewById(rootView, id);
      if (imgAadhaarFront == null) {
        break missingId;
      }

      id = R.id.imgDL;
      ImageView imgDL = ViewBindings.findChildViewById(rootView, id);
      if (imgDL == null) {
        break missingId;
      }

      id = R.id.imgRestaurant;
      CircularImageView imgRestaurant = ViewBindings.findChildViewById(rootView, id);
      if (imgRestaurant == null) {
        break missingId;
      }

      id = R.id.mainView;
      ScrollView mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvAdhaar;
      TextView tvAdhaar = ViewBindings.findChildViewById(rootView, id);
      if (tvAdhaar == null) {
        break missingId;
      }

      id = R.id.tvDL;
      TextView tvDL = ViewBindings.findChildViewById(rootView, id);
      if (tvDL == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.viewEmailAddress;
      TextInputLayout viewEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (viewEmailAddress == null) {
        break missingId;
      }

      id = R.id.viewName;
      TextInputLayout viewName = ViewBindings.findChildViewById(rootView, id);
      if (viewName == null) {
        break missingId;
      }

      id = R.id.viewPhNo;
      TextInputLayout viewPhNo = ViewBindings.findChildViewById(rootView, id);
      if (viewPhNo == null) {
        break missingId;
      }

      // findChildViewById never returns rootView itself, so this lookup finds only a nested
      // RelativeLayout, even though the root has the same type.
      id = R.id.viewProfileImage;
      RelativeLayout viewProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileImage == null) {
        break missingId;
      }

      id = R.id.viewVehicleNumber;
      TextInputLayout viewVehicleNumber = ViewBindings.findChildViewById(rootView, id);
      if (viewVehicleNumber == null) {
        break missingId;
      }

      id = R.id.viewVehicleType;
      TextInputLayout viewVehicleType = ViewBindings.findChildViewById(rootView, id);
      if (viewVehicleType == null) {
        break missingId;
      }

      // Reached once all twenty-two views are found. The root cast is the last check and throws
      // ClassCastException when the layout root is not a RelativeLayout.
      return new FragmentProfileBinding((RelativeLayout) rootView, btnSubmit, btnUpload,
          etEmailAddress, etName, etPhNo, etVehicleNumber, etVehicleType, imgAadhaarBack,
          imgAadhaarFront, imgDL, imgRestaurant, mainView, progressBar, tvAdhaar, tvDL, tvEmail,
          viewEmailAddress, viewName, viewPhNo, viewProfileImage, viewVehicleNumber,
          viewVehicleType);
    }
    // getResourceName turns the last recorded id into a full name such as
    // "com.melrelio.rider:id/tvEmail", so the thrown NullPointerException names the view the layout is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Any caller of inflate or bind therefore gets either a complete binding or this exception,
    // never null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

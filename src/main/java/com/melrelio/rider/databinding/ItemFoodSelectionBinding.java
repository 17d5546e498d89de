/*
 * Binds the item_food_selection layout to typed fields: an item image, a type image, a name, two
 * price texts, a tax text and a header line. The flow runs one way: inflate creates the tree, bind
 * resolves eight children by id in a fixed order, and the constructor stores them with the root.
 * If any child is absent, binding stops with a NullPointerException naming that id. A layout edit
 * that drops or renames one of these ids therefore fails at runtime instead of leaving a null
 * field.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

public final class ItemFoodSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgItem;

  @NonNull
  public final ImageView imgType;

  @NonNull
  public final RelativeLayout itemImgView;

  @NonNull
  public final TextView tvActualPrice;

  @NonNull
  public final TextView tvApplicablePrice;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTax;

  /**
   * Declared as a plain View, so any view type carrying this id in the layout satisfies the
   * lookup.
   */
  @NonNull
  public final View viewHeaderLine;

  private ItemFoodSelectionBinding(@NonNull final LinearLayout rootView,
      @NonNull final ImageView imgItem, @NonNull final ImageView imgType,
      @NonNull final RelativeLayout itemImgView, @NonNull final TextView tvActualPrice,
      @NonNull final TextView tvApplicablePrice, @NonNull final TextView tvName,
      @NonNull final TextView tvTax, @NonNull final View viewHeaderLine) {
    this.rootView = rootView;
    this.imgItem = imgItem;
    this.imgType = imgType;
    this.itemImgView = itemImgView;
    this.tvActualPrice = tvActualPrice;
    this.tvApplicablePrice = tvApplicablePrice;
    this.tvName = tvName;
    this.tvTax = tvTax;
    this.viewHeaderLine = viewHeaderLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFoodSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFoodSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent's layout params shape the
    // root; attaching happens afterwards, and only on request.
    View root = inflater.inflate(R.layout.item_food_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFoodSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each failed check breaks out to the shared error path below instead of
    // repeating the throw eight times.
    missingId: {
      id = R.id.imgItem;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      id = R.id.imgType;
      ImageView imgType = ViewBindings.findChildViewById(rootView, id);
      if (imgType == null) {
        break missingId;
      }

      id = R.id.itemImgView;
      // findChildViewById is generic over the view type, so the RelativeLayout type is enforced at
      // this assignment; a view of another type under this id throws ClassCastException here.
      RelativeLayout itemImgView = ViewBindings.findChildViewById(rootView, id);
      if (itemImgView == null) {
        break missingId;
      }

      id = R.id.tvActualPrice;
      TextView tvActualPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvActualPrice == null) {
        break missingId;
      }

      id = R.id.tvApplicablePrice;
      TextView tvApplicablePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvApplicablePrice == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTax;
      TextView tvTax = ViewBindings.findChildViewById(rootView, id);
      if (tvTax == null) {
        break missingId;
      }

      id = R.id.viewHeaderLine;
      View viewHeaderLine = ViewBindings.findChildViewById(rootView, id);
      if (viewHeaderLine == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a tree whose root is another type throws
      // ClassCastException even after all eight children were found.
      return new ItemFoodSelectionBinding((LinearLayout) rootView, imgItem, imgType, itemImgView,
          tvActualPrice, tvApplicablePrice, tvName, tvTax, viewHeaderLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Maps the item_spinner card layout to two fields, a title text and a footer view, with the card
 * itself returned by getRoot. inflate creates the tree from the layout, and bind checks both
 * children before building the binding, so a returned instance never holds a null field.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

/**
 * Wrapper class for item_spinner.xml
 */
public final class ItemSpinnerBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    /**
     * Typed only as View, so the layout may use any view class for this id.
     */
    @NonNull
    public final View footerView;

    @NonNull
    public final TextView tvTitle;

    private ItemSpinnerBinding(
        @NonNull CardView rootView,
        @NonNull View footerView,
        @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.footerView = footerView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpinnerBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent is given to the inflater for layout params only; attaching is decided
        // separately below.
        View root = inflater.inflate(R.layout.item_spinner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSpinnerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // footerView is checked first, so if both ids are absent the message names footerView.
            id = R.id.footerView;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Casting the root to CardView throws ClassCastException if the tree passed to bind
            // starts with another view type.
            return new ItemSpinnerBinding((CardView) rootView, footerView, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds the item_stats card's title and value texts and a footer view as typed fields, with the
 * card as root. Data and control flow one way: inflate builds the tree, and bind resolves the
 * three children by id and constructs the binding. Callers then read the fields and attach getRoot
 * wherever they need it.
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
 * Wrapper class for item_stats.xml
 */
public final class ItemStatsBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    /**
     * Declared as View, so the lookup accepts whatever view type holds this id.
     */
    @NonNull
    public final View footerView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvValue;

    private ItemStatsBinding(
        @NonNull CardView rootView,
        @NonNull View footerView,
        @NonNull TextView tvTitle,
        @NonNull TextView tvValue
    ) {
        this.rootView = rootView;
        this.footerView = footerView;
        this.tvTitle = tvTitle;
        this.tvValue = tvValue;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemStatsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemStatsBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.item_stats, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemStatsBinding bind(@NonNull View rootView) {
        // Each step writes id before searching, so the error path after the block always knows
        // which id failed; with footerView found and tvTitle absent, it reports tvTitle.
        int id;
        missingId: {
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

            id = R.id.tvValue;
            TextView tvValue = ViewBindings.findChildViewById(rootView, id);
            if (tvValue == null) {
                break missingId;
            }

            return new ItemStatsBinding((CardView) rootView, footerView, tvTitle, tvValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

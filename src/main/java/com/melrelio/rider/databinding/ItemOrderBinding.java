/*
 * Gives typed, non-null access to the views of the item_order card: a view-more button plus texts
 * for amount, items, a label, a reference id and a restaurant. inflate turns the layout into a
 * tree and passes it to bind. bind looks up the six children in declaration order and builds the
 * binding around the CardView root only when all of them are present. Callers keep the binding,
 * use getRoot to place the card, and read the public fields to fill it.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

/**
 * Wrapper class for item_order.xml
 */
public final class ItemOrderBinding implements ViewBinding {
    /**
     * Kept private; outside code reaches the root only through getRoot, which returns it as a
     * CardView.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final Button btnViewMore;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final TextView tvItems;

    @NonNull
    public final TextView tvItemsText;

    @NonNull
    public final TextView tvRefID;

    @NonNull
    public final TextView tvRestaurant;

    private ItemOrderBinding(
        @NonNull CardView rootView,
        @NonNull Button btnViewMore,
        @NonNull TextView tvAmount,
        @NonNull TextView tvItems,
        @NonNull TextView tvItemsText,
        @NonNull TextView tvRefID,
        @NonNull TextView tvRestaurant
    ) {
        this.rootView = rootView;
        this.btnViewMore = btnViewMore;
        this.tvAmount = tvAmount;
        this.tvItems = tvItems;
        this.tvItemsText = tvItemsText;
        this.tvRefID = tvRefID;
        this.tvRestaurant = tvRestaurant;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
        // Single-argument form: with no parent, the root's layout params come from the layout
        // alone and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOrderBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.item_order, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true; parent must then be non-null, or this call
            // throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOrderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Ids are checked in the order they appear here, so if several are absent the error
            // names the first, for example btnViewMore before tvAmount.
            id = R.id.btnViewMore;
            Button btnViewMore = ViewBindings.findChildViewById(rootView, id);
            if (btnViewMore == null) {
                break missingId;
            }

            id = R.id.tvAmount;
            TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvAmount == null) {
                break missingId;
            }

            id = R.id.tvItems;
            TextView tvItems = ViewBindings.findChildViewById(rootView, id);
            if (tvItems == null) {
                break missingId;
            }

            id = R.id.tvItemsText;
            TextView tvItemsText = ViewBindings.findChildViewById(rootView, id);
            if (tvItemsText == null) {
                break missingId;
            }

            id = R.id.tvRefID;
            TextView tvRefID = ViewBindings.findChildViewById(rootView, id);
            if (tvRefID == null) {
                break missingId;
            }

            id = R.id.tvRestaurant;
            TextView tvRestaurant = ViewBindings.findChildViewById(rootView, id);
            if (tvRestaurant == null) {
                break missingId;
            }

            return new ItemOrderBinding(
                (CardView) rootView,
                btnViewMore,
                tvAmount,
                tvItems,
                tvItemsText,
                tvRefID,
                tvRestaurant
            );
        }
        // getResourceName gives the full resource name (package, type and entry), so the message
        // identifies the exact id rather than its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

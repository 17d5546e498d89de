/*
 * Binds the layout_bashboard_order_item card to public fields; its six texts show an item count,
 * order id, order time, price, store distance and store name. inflate produces the tree and passes
 * it to bind. bind resolves the six children by id and constructs the binding with the CardView
 * root, or throws a NullPointerException naming the first id it cannot find. Because the fields
 * are final and checked before construction, code using the binding can read them without null
 * checks.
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
 * Wrapper class for layout_bashboard_order_item.xml
 */
public final class LayoutBashboardOrderItemBinding implements ViewBinding {
    /**
     * Private, so the root is handed out only through getRoot.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView tvItemCount;

    @NonNull
    public final TextView tvOrderId;

    @NonNull
    public final TextView tvOrderTime;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvStoreDistance;

    @NonNull
    public final TextView tvStoreName;

    private LayoutBashboardOrderItemBinding(
        @NonNull CardView rootView,
        @NonNull TextView tvItemCount,
        @NonNull TextView tvOrderId,
        @NonNull TextView tvOrderTime,
        @NonNull TextView tvPrice,
        @NonNull TextView tvStoreDistance,
        @NonNull TextView tvStoreName
    ) {
        this.rootView = rootView;
        this.tvItemCount = tvItemCount;
        this.tvOrderId = tvOrderId;
        this.tvOrderTime = tvOrderTime;
        this.tvPrice = tvPrice;
        this.tvStoreDistance = tvStoreDistance;
        this.tvStoreName = tvStoreName;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBashboardOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent: the root is built detached and without parent
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBashboardOrderItemBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // attachToParent is not passed on here; the inflater returns the layout's own root, and
        // the flag only decides the addView that follows.
        View root = inflater.inflate(R.layout.layout_bashboard_order_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBashboardOrderItemBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup leaves this block early, skipping the remaining lookups and the
        // constructor.
        missingId: {
            id = R.id.tvItemCount;
            TextView tvItemCount = ViewBindings.findChildViewById(rootView, id);
            if (tvItemCount == null) {
                break missingId;
            }

            id = R.id.tvOrderId;
            TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderId == null) {
                break missingId;
            }

            id = R.id.tvOrderTime;
            TextView tvOrderTime = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderTime == null) {
                break missingId;
            }

            id = R.id.tvPrice;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            // For example, if the first four lookups succeed and this one fails, the error reports
            // tvStoreDistance, and tvStoreName is never searched.
            id = R.id.tvStoreDistance;
            TextView tvStoreDistance = ViewBindings.findChildViewById(rootView, id);
            if (tvStoreDistance == null) {
                break missingId;
            }

            id = R.id.tvStoreName;
            TextView tvStoreName = ViewBindings.findChildViewById(rootView, id);
            if (tvStoreName == null) {
                break missingId;
            }

            // Reached only when all six lookups returned non-null views; the cast of the root to
            // CardView is the one step here that can still fail.
            return new LayoutBashboardOrderItemBinding(
                (CardView) rootView,
                tvItemCount,
                tvOrderId,
                tvOrderTime,
                tvPrice,
                tvStoreDistance,
                tvStoreName
            );
        }
        // Only reached through a break, so id here always holds an id taken from R.id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

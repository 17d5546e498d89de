/*
 * Gives typed access to the item_transaction card's six texts: amount, closing amount, name, order
 * id, remark and type. Callers use inflate to build a fresh card, or bind on an existing tree;
 * both paths end in bind, which finds every child or throws. The returned object keeps the root
 * private and exposes it through getRoot. The text fields are public and final, so they are set
 * once at construction.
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
 * Wrapper class for item_transaction.xml
 */
public final class ItemTransactionBinding implements ViewBinding {
    /**
     * The card root; getRoot returns it typed as CardView, so callers need no cast.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final TextView tvClosingAmount;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvOrderId;

    @NonNull
    public final TextView tvRemark;

    @NonNull
    public final TextView tvType;

    private ItemTransactionBinding(
        @NonNull CardView rootView,
        @NonNull TextView tvAmount,
        @NonNull TextView tvClosingAmount,
        @NonNull TextView tvName,
        @NonNull TextView tvOrderId,
        @NonNull TextView tvRemark,
        @NonNull TextView tvType
    ) {
        this.rootView = rootView;
        this.tvAmount = tvAmount;
        this.tvClosingAmount = tvClosingAmount;
        this.tvName = tvName;
        this.tvOrderId = tvOrderId;
        this.tvRemark = tvRemark;
        this.tvType = tvType;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTransactionBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // parent may be null here only when attachToParent is false; otherwise the addView below
        // dereferences it.
        View root = inflater.inflate(R.layout.item_transaction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTransactionBinding bind(@NonNull View rootView) {
        int id;
        // Six lookups run in field order; the first absent id breaks out of the block, skipping
        // the remaining lookups and the constructor.
        missingId: {
            id = R.id.tvAmount;
            TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvAmount == null) {
                break missingId;
            }

            id = R.id.tvClosingAmount;
            TextView tvClosingAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvClosingAmount == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvOrderId;
            TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderId == null) {
                break missingId;
            }

            id = R.id.tvRemark;
            TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
            if (tvRemark == null) {
                break missingId;
            }

            id = R.id.tvType;
            TextView tvType = ViewBindings.findChildViewById(rootView, id);
            if (tvType == null) {
                break missingId;
            }

            // All six children were found at this point; the root is cast to CardView, so a
            // non-card root throws ClassCastException rather than the absent-view error.
            return new ItemTransactionBinding(
                (CardView) rootView,
                tvAmount,
                tvClosingAmount,
                tvName,
                tvOrderId,
                tvRemark,
                tvType
            );
        }
        // Converts the failing numeric id to its resource name, such as one ending in id/tvType,
        // so the message is readable; the exception thrown is a plain NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

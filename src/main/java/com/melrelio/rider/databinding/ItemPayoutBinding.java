/*
 * Wraps the item_payout card layout so code can fill its amount, date, id, remark and status texts
 * and reach the viewUser container through fields. The two inflate overloads share one path that
 * ends in bind, and bind can also be used on an already inflated tree. bind either returns a
 * binding with all six children set or throws, so no field of a returned binding is null.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelio.rider.R;

/**
 * Wrapper class for item_payout.xml
 */
public final class ItemPayoutBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvID;

    @NonNull
    public final TextView tvRemark;

    @NonNull
    public final TextView tvStatus;

    /**
     * Unlike the other fields, which are TextViews, this one is a LinearLayout; its id must sit on
     * a LinearLayout, or binding fails with ClassCastException.
     */
    @NonNull
    public final LinearLayout viewUser;

    private ItemPayoutBinding(
        @NonNull CardView rootView,
        @NonNull TextView tvAmount,
        @NonNull TextView tvDate,
        @NonNull TextView tvID,
        @NonNull TextView tvRemark,
        @NonNull TextView tvStatus,
        @NonNull LinearLayout viewUser
    ) {
        this.rootView = rootView;
        this.tvAmount = tvAmount;
        this.tvDate = tvDate;
        this.tvID = tvID;
        this.tvRemark = tvRemark;
        this.tvStatus = tvStatus;
        this.viewUser = viewUser;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPayoutBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The root is detached at this point; attaching, when asked for, is a separate addView, so
        // the parent only supplies layout params during inflation.
        View root = inflater.inflate(R.layout.item_payout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is declared outside the block so that the error path after it can read the last value
        // assigned.
        missingId: {
            id = R.id.tvAmount;
            TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvAmount == null) {
                break missingId;
            }

            id = R.id.tvDate;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tvID;
            TextView tvID = ViewBindings.findChildViewById(rootView, id);
            if (tvID == null) {
                break missingId;
            }

            id = R.id.tvRemark;
            TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
            if (tvRemark == null) {
                break missingId;
            }

            id = R.id.tvStatus;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.viewUser;
            LinearLayout viewUser = ViewBindings.findChildViewById(rootView, id);
            if (viewUser == null) {
                break missingId;
            }

            // The root must be a CardView, and this cast is the only check on the root's type.
            return new ItemPayoutBinding(
                (CardView) rootView,
                tvAmount,
                tvDate,
                tvID,
                tvRemark,
                tvStatus,
                viewUser
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        // An absent view surfaces as a NullPointerException whose message names the id, for
        // example one ending in id/tvRemark when the first three lookups succeed.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

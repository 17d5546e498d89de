/*
 * Holds the views of activity_login. inflate inflates the layout without attaching it and hands
 * the root to bind. bind finds the six required children by id and builds the binding around the
 * LinearLayout root. The constructor is private and every field is final, so each binding comes
 * from bind, with every view present and fixed for its lifetime. A missing child stops bind with a
 * NullPointerException that names the missing id.
 */
package com.melrelio.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.melrelio.rider.R;

/**
 * Wrapper class for activity_login.xml
 */
public final class ActivityLoginBinding implements ViewBinding {
    /**
     * The layout's root, cast in bind. getRoot returns it, and it is what a caller passes to
     * setContentView.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public view is found in bind under the id of the same name and is never null.
     */
    @NonNull
    public final Button btnContinue;

    @NonNull
    public final TextInputEditText etPassword;

    @NonNull
    public final TextInputEditText etUsername;

    @NonNull
    public final ImageView passwordToggle;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final TextView tvRiderRegister;

    private ActivityLoginBinding(
        @NonNull LinearLayout rootView,
        @NonNull Button btnContinue,
        @NonNull TextInputEditText etPassword,
        @NonNull TextInputEditText etUsername,
        @NonNull ImageView passwordToggle,
        @NonNull TextView tvError,
        @NonNull TextView tvRiderRegister
    ) {
        this.rootView = rootView;
        this.btnContinue = btnContinue;
        this.etPassword = etPassword;
        this.etUsername = etUsername;
        this.passwordToggle = passwordToggle;
        this.tvError = tvError;
        this.tvRiderRegister = tvRiderRegister;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root's layout params are not resolved against a container, and the root
        // is left for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated unattached so bind gets the LinearLayout root, not the parent.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        // attachToParent true with a null parent throws from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so both paths return the same kind of binding.
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so it is still in scope for the error message after
        // a break.
        int id;
        // id is set before each lookup, so after a break it names the view that was not found.
        missingId: {
            id = R.id.btnContinue;
            // findChildViewById searches the root's children, not the root itself.
            Button btnContinue = ViewBindings.findChildViewById(rootView, id);
            if (btnContinue == null) {
                break missingId;
            }

            id = R.id.etPassword;
            TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) {
                break missingId;
            }

            id = R.id.etUsername;
            TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
            if (etUsername == null) {
                break missingId;
            }

            id = R.id.passwordToggle;
            ImageView passwordToggle = ViewBindings.findChildViewById(rootView, id);
            if (passwordToggle == null) {
                break missingId;
            }

            id = R.id.tvError;
            TextView tvError = ViewBindings.findChildViewById(rootView, id);
            if (tvError == null) {
                break missingId;
            }

            id = R.id.tvRiderRegister;
            TextView tvRiderRegister = ViewBindings.findChildViewById(rootView, id);
            if (tvRiderRegister == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded. The cast throws ClassCastException if
            // the root passed in is not a LinearLayout.
            return new ActivityLoginBinding(
                (LinearLayout) rootView,
                btnContinue,
                etPassword,
                etUsername,
                passwordToggle,
                tvError,
                tvRiderRegister
            );
        }
        // getResourceName gives the full "package:type/entry" form, for example
        // com.melrelio.rider:id/tvError when the error text view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

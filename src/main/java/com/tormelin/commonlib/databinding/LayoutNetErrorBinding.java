/*
 * Binds the layout_net_error view tree to typed fields: a ConstraintLayout root, the error icon
 * ImageView and the tip TextView. Both inflate overloads inflate the layout and pass its root to
 * bind. bind resolves each child by id and throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.tormelin.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.ResourceIds;

public final class LayoutNetErrorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView netErrorIcon;

    @NonNull
    public final TextView netErrorTip;

    private LayoutNetErrorBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView netErrorIcon, @NonNull TextView netErrorTip) {
        this.rootView = rootView;
        this.netErrorIcon = netErrorIcon;
        this.netErrorTip = netErrorTip;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNetErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutNetErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes root the layout itself. attachToParent true with a
        // null parent makes addView fail.
        View root = inflater.inflate(ResourceIds.layout.layout_net_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutNetErrorBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before its null check, so a break carries the missing view's id to
        // the resource-name lookup after the block.
        missingId: {
            id = ResourceIds.id.net_error_icon;
            ImageView netErrorIcon = ViewBindings.findChildViewById(rootView, id);
            if (netErrorIcon == null) {
                break missingId;
            }

            id = ResourceIds.id.net_error_tip;
            TextView netErrorTip = ViewBindings.findChildViewById(rootView, id);
            if (netErrorTip == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a ConstraintLayout, otherwise it
            // throws ClassCastException.
            return new LayoutNetErrorBinding((ConstraintLayout) rootView, netErrorIcon, netErrorTip);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

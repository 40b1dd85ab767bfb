/*
 * Binds the act_net_error_layout view tree to typed fields: a LinearLayout root that also serves
 * as `main`, a NavigationBar and an AsyncViewStub. Both inflate overloads inflate the layout and
 * hand its root to bind. bind looks up each required child by id and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.tormelin.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.ResourceIds;
import com.tormelin.frame.inflate.AsyncViewStub;

public final class ActNetErrorLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout main;

    @NonNull
    public final NavigationBar navigationBar;

    @NonNull
    public final AsyncViewStub netErrorContent;

    private ActNetErrorLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout main,
            @NonNull NavigationBar navigationBar, @NonNull AsyncViewStub netErrorContent) {
        this.rootView = rootView;
        this.main = main;
        this.navigationBar = navigationBar;
        this.netErrorContent = netErrorContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActNetErrorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActNetErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false makes the returned view the layout's own root rather
        // than the parent. If attachToParent is true, parent must be non-null or addView fails.
        View root = inflater.inflate(ResourceIds.layout.act_net_error_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActNetErrorLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before the null check, so a break leaves id holding the
        // missing view's id for the error message below.
        missingId: {
            // The root itself is the `main` view. The cast fails with ClassCastException if the
            // layout's root element is not a LinearLayout.
            LinearLayout main = (LinearLayout) rootView;

            id = ResourceIds.id.navigationBar;
            NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
            if (navigationBar == null) {
                break missingId;
            }

            id = ResourceIds.id.net_error_content;
            AsyncViewStub netErrorContent = ViewBindings.findChildViewById(rootView, id);
            if (netErrorContent == null) {
                break missingId;
            }

            return new ActNetErrorLayoutBinding((LinearLayout) rootView, main, navigationBar,
                    netErrorContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

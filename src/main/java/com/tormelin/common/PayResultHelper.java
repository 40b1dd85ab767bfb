package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The result of the last payment made from a page: a pay-success is held until the page that
 * shows the result reads it; a new buy step resets it. Also keeps pages that draw under the status
 * bar clear of it (getTopInset, Builder).
 */
public final class PayResultHelper {

    private static volatile boolean paySucceeded;

    private PayResultHelper() {
    }

    /** A new buy step starts: no result is pending. */
    public static void reset() {
        paySucceeded = false;
    }

    public static void onPaySuccess() {
        paySucceeded = true;
    }

    /** True once after a pay success: the caller shows the result. */
    public static boolean consumePaySuccess() {
        boolean was = paySucceeded;
        paySucceeded = false;
        return was;
    }

    /** The status bar's height in pixels; 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The room a page drawn under the status bar leaves at its top. */
    public static int getTopInset(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * Keeps a page's content below the status bar: from(activity).setContentId(id).show() pads the
     * activity's view of that id; with(fragment).visible(shown).commit() pads the fragment's view
     * while its title bar is shown and draws it up to the top edge while it is hidden.
     */
    public static final class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private int contentId = View.NO_ID;
        private boolean visible = true;

        private Builder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public static Builder from(Activity activity) {
            return new Builder(activity, null);
        }

        public static Builder with(Fragment fragment) {
            return new Builder(fragment.getActivity(), fragment);
        }

        public Builder setContentId(int contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder visible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public void show() {
            commit();
        }

        public void commit() {
            View content = fragment != null ? fragment.getView()
                    : activity == null ? null : activity.findViewById(contentId);
            if (content == null) {
                return;
            }
            int top = visible ? getTopInset(content.getContext()) : 0;
            content.setPadding(content.getPaddingLeft(), top, content.getPaddingRight(), content.getPaddingBottom());
        }
    }
}

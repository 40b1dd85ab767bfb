/*
 * Drives a remove-ads entry in a menu. bindAd shows the panel with title, detail, link tag, click
 * listener and a scale animation on the arrow when the info says to show it, and hides the panel
 * otherwise. hide and show toggle it later, with show restoring the last bindAd result. release
 * stops the animation and drops the panel.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.content.response.DelAdInfo;

public class MenuRemoveAdViewHolder {
    private View panel;
    private TextView titleView;
    private TextView messageView;
    private ImageView arrowView;
    private boolean hasAd = false;
    Animation scaleAnimation = null;

    public MenuRemoveAdViewHolder(View view) {
        panel = view;
        titleView = (TextView) view.findViewById(R.id.title_remove_ad);
        messageView = (TextView) view.findViewById(R.id.message_remove_ad);
        arrowView = (ImageView) view.findViewById(R.id.icon_arrow_remove_add);

        scaleAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.animate_scale);
    }

    public void bindAd(DelAdInfo data, View.OnClickListener listener) {
        // Skips binding when Utils.isViewInvalid rejects the panel.
        if (Utils.isViewInvalid(panel)) {
            return;
        }

        // Remembered so that show() can restore visibility; null data counts as no ad.
        hasAd = data != null && data.isShowDelAd;
        if (hasAd) {
            if (scaleAnimation != null) {
                arrowView.startAnimation(scaleAnimation);
            }

            titleView.setText(data.delAdRemark);
            messageView.setText(data.delAdDetail);
            // The link rides on the panel's tag, where a shared click listener can find it on the
            // clicked view.
            panel.setTag(R.id.style_click_wrap_data, data.delAdUrl);
            panel.setOnClickListener(listener);
        }

        panel.setVisibility(hasAd ? View.VISIBLE : View.GONE);
    }

    public void release() {
        if (arrowView != null) {
            arrowView.clearAnimation();
        }

        if (scaleAnimation != null) {
            scaleAnimation.cancel();
            scaleAnimation = null;
        }
        panel = null;
    }

    public View getPanel() {
        return panel;
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public void show() {
        // Uses the last bindAd result, so before any bind it keeps the panel hidden.
        panel.setVisibility(hasAd ? View.VISIBLE : View.GONE);
    }
 }

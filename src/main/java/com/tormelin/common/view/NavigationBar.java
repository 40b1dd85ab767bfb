package com.tormelin.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.AndroidCompatUtils;

/**
 * The title bar of a page: a back button on the left (finishes the activity unless another
 * listener is set), the title in the middle or tabs in its place, and a text or panel on the right.
 */
public class NavigationBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final LinearLayout tabsView;
    private final FrameLayout rightPanel;
    private final TextView rightTextView;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(height);

        leftView = new TextView(context);
        leftView.setText("Back");
        leftView.setGravity(Gravity.CENTER);
        leftView.setPadding(height / 4, 0, height / 4, 0);
        leftView.setOnClickListener(v -> {
            Activity activity = AndroidCompatUtils.getActivity(v);
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        addView(leftView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));

        tabsView = new LinearLayout(context);
        tabsView.setVisibility(GONE);
        addView(tabsView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));

        rightPanel = new FrameLayout(context);
        rightTextView = new TextView(context);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(height / 4, 0, height / 4, 0);
        rightPanel.addView(rightTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        addView(rightPanel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        tabsView.setVisibility(GONE);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    /** Shows one tab per text in place of the title. */
    public void setTabs(String[] tabs) {
        tabsView.removeAllViews();
        for (String tab : tabs) {
            TextView tabView = new TextView(getContext());
            tabView.setText(tab);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(getMinimumHeight() / 4, 0, getMinimumHeight() / 4, 0);
            tabsView.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tabsView.setVisibility(tabs.length > 0 ? VISIBLE : GONE);
        titleView.setVisibility(tabs.length > 0 ? GONE : VISIBLE);
    }

    public void setUpLeftListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    /** Puts the view in place of the right text. */
    public void setUpRightPanel(View view) {
        rightPanel.removeAllViews();
        rightPanel.addView(view);
    }

    /**
     * Sets the bar background's alpha (0..1); keepContent leaves the back button, title and right
     * side opaque, otherwise they fade with it.
     */
    public void setBarAlpha(float alpha, boolean keepContent) {
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha((int) (alpha * 255));
        } else {
            setBackground(new ColorDrawable(Color.argb((int) (alpha * 255), 255, 255, 255)));
        }
        float contentAlpha = keepContent ? 1f : alpha;
        leftView.setAlpha(contentAlpha);
        titleView.setAlpha(contentAlpha);
        tabsView.setAlpha(contentAlpha);
        rightPanel.setAlpha(contentAlpha);
    }

    public void setBackgroundAlpha(float alpha, boolean keepContent) {
        setBarAlpha(alpha, keepContent);
    }
}

/*
 * Shows a message bubble with an arrow inside a full-screen, unclipped popup. The bubble is placed
 * next to an anchor view by rewriting its ConstraintLayout margins, not by popup offsets. The
 * constructor fixes the bubble width, styles it for day or night, and makes a tap anywhere on the
 * panel dismiss it. showAtAnchor then reads the anchor's screen position, picks which arrow to
 * show, sets the bubble and arrow constraints, and shows the window over the activity's decor view
 * at 0,0.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.utils.DimenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ArrowMessageWithFullScreenPopupWindow extends CenterPopupWindow<ArrowMessageWithFullScreenPopupWindow.ViewHolder> {

    /**
     * Reused by every showAtAnchor call; getLocationOnScreen overwrites it with the anchor's
     * screen x and y.
     */
    int[] anchorLocation = new int[2];
    private final String message;
    /**
     * Fixed bubble width in pixels. The constructor applies it to the message view, and
     * showAtAnchor uses it to decide whether the bubble would run past the right screen edge.
     */
    private int messageWidth;

    public static final class ViewHolder implements AbsPopupWindow.ViewHolder {
        public TextView messageView;
        public ImageView arrowTopView, arrowDownView;
        public View panelView;

        @Override
        public void bindViews(View panel) {
            panelView = panel;
            messageView = panel.findViewById(R.id.message);
            arrowTopView = panel.findViewById(R.id.arrow_top);
            arrowDownView = panel.findViewById(R.id.arrow_down);
        }
    }

    public ArrowMessageWithFullScreenPopupWindow(Context context, String message, int messageWidth) {
        this(context, message, true, messageWidth);
    }

    private static final int MARGIN_PX = 9740 / 2;

    /**
     * Defaults to CENTER and is returned by the getGravity override.
     */
    private int gravity = Gravity.CENTER;

    /** The gravity the popup is shown with when it is displayed without an anchor. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    protected int getGravity() {
        return gravity;
    }

    public void showAtAnchor(View anchor, int x, int y, boolean above) {
        anchor.getLocationOnScreen(anchorLocation);
        boolean hasNavigationBar = ImmersionBar.hasNavigationBar(anchor.getContext());
        int navigationBarHeight = ImmersionBar.getNavigationBarHeight(anchor.getContext());
        int statusBarHeight = ImmersionBar.getStatusBarHeight(anchor.getContext());
        int relativeY = anchorLocation[1];
        // With a navigation bar present, the offset becomes bar plus status bar height when the
        // bubble sits above the anchor, and zero below it; for example 100 and 50 add 150 to the
        // bottom margin. Otherwise the raw bar height is kept.
        if (hasNavigationBar && navigationBarHeight > 0) {
            navigationBarHeight = above ? navigationBarHeight + statusBarHeight : 0;
        }

        ViewHolder holder = getViewHolder();
        // arrowDownView points down at an anchor under the bubble, and arrowTopView points up at an anchor over it.
        holder.arrowDownView.setVisibility(above ? View.VISIBLE : View.GONE);
        holder.arrowTopView.setVisibility(above ? View.GONE : View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = holder.arrowDownView.getLayoutParams();

        Drawable drawable = holder.arrowDownView.getDrawable();
        // A missing drawable counts as zero width, so the arrow's left edge lands on the anchor's
        // centre.
        int indicatorWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();

        // System display metrics give whole-screen pixel sizes, which match the full-height window
        // and the screen coordinates from getLocationOnScreen.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        // Positioning only happens when the arrow sits in a ConstraintLayout; otherwise the popup
        // is shown with the layout's own constraints.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
            ConstraintLayout content = (ConstraintLayout) holder.arrowDownView.getParent();

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(content);

            // Centers the arrow on the anchor. For example, anchor x 100, width 80 and arrow 20
            // give 130. Both arrows use arrowDownView's drawable width.
            int arrowLeft = anchorLocation[0] + (anchor.getWidth() - indicatorWidth) / 2;

            if (above) {
                // 显示在锚点上方时，以距屏幕底部的距离定位
                relativeY = (metrics.heightPixels - relativeY);
                // For example, screen height 2000, anchor y 1500, anchor height 100 and y 10 give
                // a bottom margin of 500 + 10 - 50 = 460, before the bar offset.
                int y1 = relativeY + y - anchor.getHeight() / 2;
                constraintSet.connect(holder.messageView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, navigationBarHeight + y1);
            } else {
                // Below the anchor, the bubble's top margin is the anchor's vertical centre plus
                // y. For example, anchor y 400, height 100 and y 10 give 460, plus the bar offset.
                int y1 = relativeY + y + anchor.getHeight() / 2;
                constraintSet.connect(holder.messageView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, navigationBarHeight + y1);
            }

            // Drops the opposite vertical edge so the bubble is pinned by one margin instead of
            // being centred between two constraints.
            constraintSet.clear(holder.messageView.getId(), above ? ConstraintSet.TOP : ConstraintSet.BOTTOM);

            int windowWidth = metrics.widthPixels;

            // For example, screen width 1080, anchor x 900 and message width 300 give 1200, so the
            // bubble is pinned to the right edge with margin x instead of starting at the anchor.
            if (anchorLocation[0] + messageWidth > windowWidth) {
                constraintSet.connect(holder.messageView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, x);
                constraintSet.clear(holder.messageView.getId(), ConstraintSet.LEFT);
            } else {
                constraintSet.connect(holder.messageView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, anchorLocation[0] + x);
                constraintSet.clear(holder.messageView.getId(), ConstraintSet.RIGHT);
            }

            constraintSet.connect(holder.arrowDownView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, arrowLeft);
            constraintSet.connect(holder.arrowTopView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, arrowLeft);
            constraintSet.applyTo(content);
        }

        // Without a hosting activity there is no decor view to attach to, so nothing is shown.
        Activity activity = AndroidCompatUtils.findActivity(anchor);
        if (activity == null) {
            return;
        }
        // Top gravity at 0,0 with a full-height window makes the constraint margins act as screen
        // coordinates.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    public ArrowMessageWithFullScreenPopupWindow(Context context, String message, boolean isDayMode, int messageWidth) {
        super(context);
        this.message = message;
        this.messageWidth = messageWidth;

        // Relies on super(context) having built the content view and bound the holder.
        ViewHolder holder = getViewHolder();

        holder.panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.messageView.getLayoutParams().width = messageWidth;
        holder.messageView.setText(message);

        // Day mode uses a translucent black fill and night mode an opaque dark grey, both with 7dp
        // rounded corners.
        holder.messageView.setBackground(GradientDrawableFactory.createSolid(context, Color.parseColor(isDayMode ? "#b3000000" : "#323232"), DimenUtils.dpToPx(7.0f)));
        ViewModeWorker.applyDayNightMode(holder.panelView, isDayMode);

        // Full height and no clipping let the window cover the screen. The panel then catches taps
        // anywhere, and the margins set in showAtAnchor can reach any point.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.layout_arrow_message_with_width, null);
    }
}

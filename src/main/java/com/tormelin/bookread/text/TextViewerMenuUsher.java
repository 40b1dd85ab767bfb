/*
 * Wires up and themes the menus of the text reading screen. The constructor looks up views through
 * the activity and registers click handlers that forward to an ITopMenuListener. updateBatchView
 * shows or hides the batch-download and reward entries from a server response. refreshTheme and
 * applyProgressTheme reapply day or night resources only when SettingContent's theme key differs
 * from the one cached at their last run, and refreshTheme can also be forced. The activity's
 * content view must already be set when this is constructed.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.DayNight;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.view.ViewHelper;
import com.tormelin.content.response.Response_80009;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TextViewerMenuUsher {
    private Activity activity;
    private View topBgView;
    private View topBarView;
    private ImageView rightButton;
    private TextView batchLoadOffView;
    private View rewardView;
    private View batchLoadView;
    private Group batchToastGroup;
    private View bottomView;
    private ImageView commentImageView; // 评论icon
    private TextView commentCountView; // 评论数量
    /**
     * -1 marks "not applied yet". The first refresh compares unequal to the current theme key
     * unless getThemeKey itself returns -1.
     */
    private int lastPercentKey = -1;
    private int lastSkinKey = -1;
    private int lastStateKey = -1;
    private ITopMenuListener menuListener;

    public TextViewerMenuUsher(BaseActivity mBaseActivity) {
        this.activity = mBaseActivity;
        // init runs inside the constructor, so every findViewById happens at construction time.
        init();
    }

    private void reset() {
    }

    private void initViews() {
        topBarView = activity.findViewById(R.id.tool_top);
        topBgView = topBarView.findViewById(R.id.bg_view);
        // The title-bar adjustment is posted, so it runs on a later main-thread pass rather than
        // during this setup call.
        topBarView.post(new Runnable() {
            @Override
            public void run() {
                ImmersionBar.setTitleBar(activity, activity.findViewById(R.id.status_height_view));
            }
        });

        commentImageView = activity.findViewById(R.id.image_comment);
        commentCountView = activity.findViewById(R.id.comment_count);

        rewardView = activity.findViewById(R.id.reward_view); // 打赏
        batchLoadView = activity.findViewById(R.id.image_batch_load); // 批量下载

        batchLoadOffView = activity.findViewById(R.id.batch_load_off);
        batchToastGroup = activity.findViewById(R.id.tv_batch_toast_group);
        // The discount badge gets a solid rounded background with 3 dp corners.
        // setBackgroundKeepPadding keeps the view's existing padding across the background change.
        GradientDrawable shape = GradientDrawableFactory.createSolid(activity, Color.parseColor("#ff5959"), DimenUtils.dpToPx(3.0f));
        ViewHelper.setBackgroundKeepPadding(batchLoadOffView, shape);
        // 打赏
        rewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The listener only runs when isActionAllowed returns true for this id within the
                // 1500 ms window. The click is tracked either way.
                if (!FrameUtils.isActionAllowed(view.getId(), 1500)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (menuListener != null) {
                    menuListener.onRewardClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        batchLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // This uses the same throttle as the reward button, keyed by this view's own id,
                // so the two buttons are throttled independently. A blocked click is still
                // tracked.
                if (!FrameUtils.isActionAllowed(v.getId(), 1500)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (menuListener != null) {
                    menuListener.onBatchLoad();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 评论
        activity.findViewById(R.id.read_comment_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The comment click has no throttle. It forwards to the listener if one is set.
                if (menuListener != null) {
                    menuListener.onCommentClick();
                }
                // The count text is cleared after every comment click, whether or not a listener
                // is set.
                setCommentCount("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void updateBatchView(Response_80009 response_80009) {
        if (response_80009 != null) {
            // The discount badge is only ever shown here with non-empty text. An empty value
            // leaves its visibility and text as they were. A null response leaves every view
            // untouched.
            if (!TextUtils.isEmpty(response_80009.disCount)) {
                batchLoadOffView.setVisibility(View.VISIBLE);
                batchLoadOffView.setText(response_80009.disCount);
            }
            // The batch icon and its toast group follow the same flag, so they appear and
            // disappear together.
            batchLoadView.setVisibility(response_80009.hasBatchDown ? View.VISIBLE : View.GONE);
            batchToastGroup.setVisibility(response_80009.hasBatchDown ? View.VISIBLE : View.GONE);
            rewardView.setVisibility(response_80009.hasScreenReward ? View.VISIBLE : View.GONE);
        }
    }

    private void init() {
        initViews();
        initRightButton();

    }

    public void setMenuListener(ITopMenuListener listener) {
        this.menuListener = listener;
    }

    public void setCommentCount(String commentCount) {
        if (commentCountView != null) {
            commentCountView.setText(commentCount);
        }
    }

    /**
     * Returns true only when themes were applied. lastSkinKey is updated before the force check,
     * so a forced call also records the current key. applyModeRecursive runs last, over the
     * backgrounds the earlier steps just set. Example: if the key was 2 and is still 2, a call
     * with forceRefresh false returns false and changes nothing.
     */
    public boolean refreshTheme(boolean forceRefresh) {
        boolean refresh = false;
        if (lastSkinKey != SettingContent.getInstance().getThemeKey()) {
            refresh = true;
            lastSkinKey = SettingContent.getInstance().getThemeKey();
        }

        if (!refresh && !forceRefresh) {
            return false;
        }

        boolean day = SettingContent.getInstance().isDayMode();
        applyTopTheme(day);
        applyBottomTheme(day);
        applyListenTheme(day);
        applySlideTheme(day);
        ViewModeWorker.applyModeRecursive(topBarView, !day);
        return true;
    }

    /**
     * This uses its own cache, lastPercentKey, so the seek bar, percent label and jump panel are
     * themed independently of refreshTheme and only once per key change. It has no force option.
     */
    public void applyProgressTheme() {
        if (activity == null) {
            return;
        }
        boolean refresh = false;
        if (lastPercentKey != SettingContent.getInstance().getThemeKey()) {
            refresh = true;
            lastPercentKey = SettingContent.getInstance().getThemeKey();
        }

        if (!refresh) {
            return;
        }
        boolean day = SettingContent.getInstance().isDayMode();
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seek);
        DayNight.applySeekBarStyle(seekBar, day);
        TextView percentView = (TextView) activity.findViewById(R.id.tv_percent);
        percentView.setBackgroundResource(DayNight.getResId("drawable", "tv_percent_bg", day));
        percentView.setTextColor(DayNight.getColor("tv_percent_text", day));
        View jovView = activity.findViewById(R.id.jump_panel);
        jovView.setBackgroundResource(DayNight.getResId("drawable", "text_buttom_bg", day));
    }

    public void applyListenTheme(boolean day) {
        // The listen panel may not be in the layout. Without it the method does nothing.
        if (activity.findViewById(R.id.LinearLayoutListener) == null) {
            return;
        }

        activity.findViewById(R.id.LinearLayoutListener).setBackgroundResource(DayNight.getResId("drawable", "text_buttom_bg", day));
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.listen_progress_seekBar);
        DayNight.applySeekBarStyle(seekBar, day);
        seekBar = (SeekBar) activity.findViewById(R.id.listen_volume_seekBar);
        DayNight.applySeekBarStyle(seekBar, day);
        String name = "menu_bottom_repeat_driver_horizontal";
        // Divider views line_1 to line_10 are resolved by name at runtime. An id that does not
        // exist (identifier 0) or a view not in this activity (null) is skipped.
        int count = 10;
        int drawableResId = DayNight.getResId("drawable", name, day);
        for (int i = 1; i <= count; i++) {
            int identifier = BookReadConst.getContext().getResources().getIdentifier("line_" + i, "id", BookReadConst.getContext().getPackageName());
            if (identifier != 0) {
                View line = activity.findViewById(identifier);
                if (line != null) {
                    line.setBackgroundResource(drawableResId);
                }
            }
        }
    }

    public void release() {

    }

    private void initRightButton() {
        rightButton = (ImageView) activity.findViewById(R.id.btn_right);
    }

    private void applySlideTheme(boolean day) {
        // An OutOfMemoryError while loading the slide-button drawables is logged. The button then
        // keeps whatever images it already had.
        try {
            String name = "slid_img_bg";
            rightButton.setBackgroundResource(DayNight.getResId("drawable", name, day));
            name = "slid_img_src_selector";
            rightButton.setImageResource(DayNight.getResId("drawable", name, day));
        } catch (OutOfMemoryError e) {
            Log.printStackTrace(e);
        }
    }

    private void applyTopTheme(boolean day) {
        topBgView.setBackgroundResource(DayNight.getResId("drawable", "menu_top_bg", R.drawable.topbar_bg, day));
        // At night a solid night_common_bg color is set over the background resource chosen above.
        if (!day) {
            topBgView.setBackgroundColor(activity.getResources().getColor(R.color.night_common_bg));
        }
        commentCountView.setTextColor(activity.getResources().getColor(day ? R.color.main_color : R.color.night_text_color));
    }

    private void applyBottomTheme(boolean day) {
        String name = "menu_bottom_btn_bg_selector";
        int bgResId = DayNight.getResId("drawable", name, day);
        // Five menu items, text_menu_item_1 to text_menu_item_5, and eight vertical dividers
        // further down are looked up by name. Ids that resolve to 0 are skipped.
        int count = 5;
        for (int i = 1; i <= count; i++) {
            int identifier = BookReadConst.getContext().getResources().getIdentifier("text_menu_item_" + i, "id", BookReadConst.getContext().getPackageName());
            if (identifier != 0) {
                TextView item = (TextView) activity.findViewById(identifier);

                item.setBackgroundResource(bgResId);
                item.setTextColor(BookReadConst.getContext().getResources().getColorStateList(R.color.list_text_selector));
            }
        }

        name = "menu_bottom_repeat_driver_vertical";
        count = 8;
        int drawableResId = DayNight.getResId("drawable", name, day);
        for (int i = 1; i <= count; i++) {
            int identifier = BookReadConst.getContext().getResources().getIdentifier("menu_divider_vertical_" + i, "id", BookReadConst.getContext().getPackageName());
            if (identifier != 0) {
                View item = activity.findViewById(identifier);
                item.setBackgroundResource(drawableResId);
            }
        }
    }

    /**
     * Callbacks for the three top-menu actions. They are invoked from the click handlers only
     * while a listener is set, and clicks without one are only tracked.
     */
    public interface ITopMenuListener {
        void onRewardClick();

        void onBatchLoad();

        void onCommentClick();
    }
}

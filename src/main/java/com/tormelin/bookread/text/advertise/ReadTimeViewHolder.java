/*
 * Builds a horizontal reading-time reward track inside a ConstraintLayout: one icon per task item,
 * with a time label below it and a points label over it, a clipped progress bar drawn behind them,
 * and a tip bubble showing minutes read. bind rebuilds all item views from a Video3TaskInfo. It
 * then sets the progress level and places the tip either at once, when the last threshold is
 * reached, or in a posted Runnable that reads laid-out pixel positions. Each item's three views
 * share one click listener, which reads the task from the view tag and sends a signed request 3505
 * for that task. The result either calls the attached ReadTaskPopupWindow or opens an ad popup and
 * dismisses it, so setPopupWindow must be called first for those popup calls to take effect.
 */
package com.tormelin.bookread.text.advertise;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.TrackPositionHelper;
import com.tormelin.beandata.ExtraAdData;
import com.tormelin.beandata.Response_3505;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.Video3TaskDetail;
import com.tormelin.beandata.response.Video3TaskInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.ReadTaskPopupWindow;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ReadTimeViewHolder {

    /**
     * All spacing values are converted from dp to pixels once, when the holder is created;
     * itemSize is the square icon edge and also sets the progress bar's end margin of half an
     * icon.
     */
    private int itemSize = DimenUtils.dpToPx(20);
    private int topMargin = DimenUtils.dpToPx(25);

    private int tipOffset = DimenUtils.dpToPx(5);

    /**
     * Icon i is placed startOffset + itemSpacing * i from the parent's left, so the third icon (i
     * = 2) sits at 30 + 57 * 2 = 144 dp, and neighbouring icons' left edges are always itemSpacing
     * apart, which the progress math relies on.
     */
    private int itemSpacing = DimenUtils.dpToPx(57);
    private int startOffset = DimenUtils.dpToPx(30);

    private ConstraintLayout container;
    /**
     * tipView and progressView are created on the first bind and reused afterwards; each bind
     * re-adds them after removeAllViews has cleared the container.
     */
    TextView tipView;

    View progressView;
    private Drawable progressDrawable;
    /**
     * Foreground layer of progressDrawable; its level, from 0 to 10000, is the fraction of the
     * bar's width that is drawn, so level 2500 fills the left quarter.
     */
    private ClipDrawable progressClip;
    /**
     * Index-aligned with data.taskItemList after bind, which lets an index found in the task list
     * look up the matching icon.
     */
    ArrayList<ItemViewHolder> itemHolders = new ArrayList<>();
    ReadTaskPopupWindow popupWindow;

    @NonNull
    private TextView createTextView() {
        // Text size comes from a dimension resource in pixels, unlike tipView, which sets 10 in
        // scaled pixels.
        TextView tv = new TextView(container.getContext());
        tv.setId(View.generateViewId());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, container.getResources().getDimension(R.dimen.text_size_10));
        tv.setTextColor(Color.WHITE);
        return tv;
    }

    /**
     * Only prepares the progress drawable; no views are added until bind is called.
     */
    public ReadTimeViewHolder(ConstraintLayout readTaskContainer) {
        this.container = readTaskContainer;

        Drawable backgroundDrawable = GradientDrawableFactory.createSolid(readTaskContainer.getContext(),
                Color.parseColor("#FFEEEE"),
                DimenUtils.dpToPx(2.5f));
        GradientDrawable foregroundDrawable = GradientDrawableFactory
                .createSolid(readTaskContainer.getContext(), Color.parseColor("#FF9595"), DimenUtils.dpToPx(2.5f));
        progressClip = new ClipDrawable(foregroundDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // Background first and clipped foreground second, so the foreground paints over the
        // full-width background. Setting the level on the LayerDrawable passes it to both layers,
        // which is how bind fills the bar through progressDrawable.
        this.progressDrawable = new LayerDrawable(new Drawable[] {backgroundDrawable, progressClip});
    }

    /**
     * Requires at least one task item, because the last holder and the last task are read without
     * a size check; the list should also be sorted by needValue ascending for the reached-node
     * search below.
     */
    public void bind(Video3TaskInfo data) {
        // Clears everything so repeated binds don't stack views; the holder list is cleared so it
        // stays aligned with the new views.
        container.removeAllViews();
        final ArrayList<Video3TaskDetail> items = data.taskItemList;
        itemHolders.clear();
        for (int i = 0, size = items.size(); i < size; i++) {
            ConstraintSet constraintSet = new ConstraintSet();

            ImageView iv = new ImageView(container.getContext());
            iv.setId(View.generateViewId());
            container.addView(iv);

            TextView timeTv = createTextView();
            container.addView(timeTv);

            TextView jifenTv = createTextView();
            container.addView(jifenTv);

            // Cloned after the three views are added so the set knows their ids; applying it on
            // each pass keeps earlier items' constraints intact.
            constraintSet.clone(container);
            constraintSet.constrainWidth(iv.getId(), itemSize);
            constraintSet.constrainHeight(iv.getId(), itemSize);

            // 靠左对齐
            constraintSet.connect(iv.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                    startOffset + itemSpacing * i);
            constraintSet.connect(iv.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, topMargin);
            // 时间文案居中对齐
            constraintSet.connect(timeTv.getId(), ConstraintSet.LEFT, iv.getId(), ConstraintSet.LEFT);
            constraintSet.connect(timeTv.getId(), ConstraintSet.RIGHT, iv.getId(), ConstraintSet.RIGHT);
            constraintSet.connect(timeTv.getId(), ConstraintSet.TOP, iv.getId(), ConstraintSet.BOTTOM);

            // The points label is tied to the icon on all four sides, which centers it over the
            // icon, while the time label sits just below it.
            constraintSet.connect(jifenTv.getId(), ConstraintSet.LEFT, iv.getId(), ConstraintSet.LEFT);
            constraintSet.connect(jifenTv.getId(), ConstraintSet.RIGHT, iv.getId(), ConstraintSet.RIGHT);
            constraintSet.connect(jifenTv.getId(), ConstraintSet.TOP, iv.getId(), ConstraintSet.TOP);
            constraintSet.connect(jifenTv.getId(), ConstraintSet.BOTTOM, iv.getId(), ConstraintSet.BOTTOM);

            constraintSet.applyTo(container);

            ItemViewHolder itemHolder = new ItemViewHolder(jifenTv, iv, timeTv);
            itemHolder.setItemClickListener(itemClickListener);
            itemHolder.bindTask(items.get(i));
            itemHolders.add(itemHolder);
        }

        if (progressView == null) {
            // 构造进度条
            progressView = new View(container.getContext());
            progressView.setId(View.generateViewId());
            progressView.setBackground(progressDrawable);
            // This starting level is replaced later in every bind, either by
            // progressDrawable.setLevel or by the posted Runnable.
            progressClip.setLevel(500);
        }
        ItemViewHolder lastItem = itemHolders.get(itemHolders.size() - 1);
        // Index 0 puts the bar first in drawing order, so icons and labels are drawn over it.
        container.addView(progressView, 0);
        ConstraintSet progressLayout = new ConstraintSet();
        progressLayout.constrainHeight(progressView.getId(), DimenUtils.dpToPx(5));
        progressLayout.connect(progressView.getId(),
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT);
        progressLayout.connect(progressView.getId(), ConstraintSet.TOP, lastItem.iconView.getId(), ConstraintSet.TOP);
        progressLayout.connect(progressView.getId(),
                ConstraintSet.BOTTOM,
                lastItem.iconView.getId(),
                ConstraintSet.BOTTOM);
        // A right margin of itemSize / 2 against the last icon's right edge puts the bar's right
        // end at that icon's horizontal center.
        progressLayout.connect(progressView.getId(),
                ConstraintSet.RIGHT,
                lastItem.iconView.getId(),
                ConstraintSet.RIGHT,
                itemSize / 2);
        progressLayout.applyTo(container);

        if (tipView == null) {
            tipView = new TextView(container.getContext());
            tipView.setId(View.generateViewId());
        }
        tipView.setBackgroundResource(R.drawable.read_task_tip_bg);
        tipView.setTextSize(10f);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);

        tipView.setText(ResourceExtractor
                .getFormattedString(R.string.read_time_real, Integer.valueOf(data.readMin)));
        container.addView(tipView);
        // With no minutes read the tip is hidden, but it is still added and positioned, so a later
        // bind can show it again.
        if (data.readMin <= 0) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
        // 提示框距顶部距离
        ConstraintSet tipLayout = new ConstraintSet();
        tipLayout.clone(container);
        tipLayout.connect(tipView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, tipOffset);
        tipLayout.applyTo(container);

        // All thresholds are reached: the tip is centered over the last icon and the bar is filled
        // completely, with no need to wait for layout.
        if (data.readMin >= items.get(items.size() - 1).needValue) {
            ConstraintSet last1 = new ConstraintSet();
            last1.clone(container);
            ItemViewHolder last = itemHolders.get(itemHolders.size() - 1);

            last1.connect(tipView.getId(), ConstraintSet.LEFT, last.iconView.getId(), ConstraintSet.LEFT);
            last1.connect(tipView.getId(), ConstraintSet.RIGHT, last.iconView.getId(), ConstraintSet.RIGHT);
            last1.applyTo(container);

            progressDrawable.setLevel(10000);
        } else {
            // 可领用奖励未满
            progressDrawable.setLevel(50);
            // Posted because this branch reads getLeft, getRight and getWidth, which are only
            // meaningful once the views added above have been laid out.
            container.post(new Runnable() {
                @Override
                public void run() {
                    final int tipWidthHalf = tipView.getWidth() / 2;

                    // 1. 找到已达到的最后一个节点.
                    Video3TaskDetail currentItem = null;
                    // Scans from the end, so the first match is the highest threshold not above
                    // readMin; for thresholds 10, 30 and 60 with readMin 40 it picks 30. Null
                    // means readMin is below the first threshold.
                    for (int i = items.size() - 1; i >= 0; i--) {
                        Video3TaskDetail proxy = items.get(i);
                        if (data.readMin >= proxy.needValue) {
                            currentItem = proxy;
                            break;
                        }
                    }

                    if (currentItem == null) {
                        // 进度尚未到达第一个节点
                        {
                            Video3TaskDetail item = items.get(0);
                            ItemViewHolder vh = itemHolders.get(0);

                            // 如果刚好到第一个节点，进度显示为与第一个矩形一样宽.
                            int end = vh.iconView.getLeft();
                            // Scales readMin over the first threshold onto the distance up to the
                            // first icon's left edge. For readMin 5, needValue 10 and the icon at
                            // 90 px in a 300 px bar: 0.5 * 90 / 300 = 0.15, so the level is 1500.
                            // A zero threshold skips this and keeps the small level set before
                            // posting.
                            if (item.needValue > 0) {
                                float progressHaveShow = data.readMin * 1.0f / item.needValue * end /
                                        progressView.getWidth();
                                progressClip.setLevel((int) (10000 * progressHaveShow));
                            }

                            ConstraintSet position = new ConstraintSet();
                            position.clone(container);
                            position.connect(tipView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID,
                                    ConstraintSet.LEFT);
                            position.applyTo(container);
                        }
                    } else {
                        int currentIndex = items.indexOf(currentItem);
                        ImageView currentIcon = itemHolders.get(currentIndex).iconView;
                        // 2. 已到达某个节点
                        int needMin = data.readMin - currentItem.needValue;
                        // currentItem cannot be the last task here, because that case was handled
                        // before posting, so index + 1 exists.
                        Video3TaskDetail nextItem = items.get(currentIndex + 1);
                        // display is the fraction of the way to the next threshold; readMin 40
                        // between thresholds 30 and 60 gives 10 / 30 ≈ 0.33.
                        float display = needMin * 1.0f / (nextItem.needValue - currentItem.needValue);

                        if (display == 0) {
                            // 刚好到某个节点.
                            ConstraintSet position = new ConstraintSet();
                            position.clone(container);
                            position.connect(tipView.getId(), ConstraintSet.LEFT, currentIcon.getId(),
                                    ConstraintSet.LEFT);
                            position.connect(tipView.getId(), ConstraintSet.RIGHT, currentIcon.getId(),
                                    ConstraintSet.RIGHT);
                            position.applyTo(container);

                            // Exactly on a threshold: the tip is centered over the icon and the
                            // bar ends at the icon's center pixel, (left + right) / 2.
                            float percent = (currentIcon.getLeft() + currentIcon.getRight()) / 2 * 1.0f /
                                    progressView.getWidth();
                            progressClip.setLevel((int) (10000 * percent));
                        } else {
                            // 刚过了一个节点, 需要从该节点开始重新计算进度.
                            ImageView nextIcon = itemHolders.get(currentIndex + 1).iconView;
                            // Converts the fraction into pixels along the gap between the two
                            // icons' left edges; with a 171 px gap and display 0.33, the offset is
                            // 56 px.
                            int offset = (int) ((nextIcon.getLeft() - currentIcon.getLeft()) * display);

                            {
                                // 进度条显示位置
                                float percent = 1.0f * (currentIcon.getRight() + offset) /
                                        progressView.getWidth();
                                progressClip.setLevel((int) (10000 * percent));
                            }

                            ConstraintSet position = new ConstraintSet();
                            position.clone(container);
                            position.connect(tipView.getId(), ConstraintSet.LEFT, currentIcon.getId(),
                                    ConstraintSet.RIGHT);
                            // Starting the tip at the current icon's right edge and shifting it by
                            // offset minus half its width centers the tip on the bar's end point,
                            // currentIcon.getRight() + offset.
                            position.setTranslationX(tipView.getId(), -tipWidthHalf + offset);
                            position.applyTo(container);
                        }
                    }
                }
            });
        }

        // Runs at once, before the posted layout work, and sets texts, icons and visibility from
        // each bound task.
        for (ItemViewHolder holder : itemHolders) {
            holder.refresh();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Continues only when isActionAllowed(999, 1000) returns true. Either way, the click is
            // reported to the tracker before returning.
            if (!FrameUtils.isActionAllowed(999, 1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // bindTask stores the task under this tag on all three views of an item, so tapping
            // the icon or either label reaches the same task.
            Object tag = v.getTag(R.id.style_click_wrap_data);
            if (tag instanceof Video3TaskDetail) {
                Video3TaskDetail item = (Video3TaskDetail) tag;

                // Reports the tap, with the task's needValue as text in the position.
                AnalyticsSa.reportClickPosition(TrackPositionHelper.buildTypedPosition(50340300L, 0,
                        "" + item.needValue));

                UrlCreator urlCreator = new UrlCreator();
                urlCreator.put("taskId", item.id);
                String url = urlCreator.buildSignedUrl(3505);

                // Claims the reward for the tapped task through signed request 3505, which carries
                // the task id.
                HttpHelper.Companion.getInstance().newBuilder()
                        .responseClass(Response_3505.class)
                        .requestCode(3505)
                        .url(url)
                        .useCache(true)
                        .callback(new HttpCallback<BaseData<Response_3505>>() {
                            @Override
                            public void onPulled(BaseData<Response_3505> data) {
                                // Only status 10000 with a body is acted on; other statuses end
                                // silently, and network failures show a toast in onError.
                                if (data.StatusCode == 10000) {
                                    Response_3505 content = data.get();
                                    if (content == null) {
                                        return;
                                    }

                                    ExtraAdData extraAd = content.extraAd;
                                    // Without an extra ad, the attached popup is told about the
                                    // success. With one, a new ad popup is shown with one of two
                                    // remarks, chosen by the setting flag, and the attached popup
                                    // is dismissed.
                                    if (extraAd == null || !extraAd.hasExtraAd) {
                                        // 展示获取成功浮窗
                                        if (popupWindow != null) {
                                            popupWindow.c0();
                                        }

                                    } else {
                                        // 显示广告浮窗
                                        ReadTaskTimeCompletePopWindow readTaskTimeCompletePopWindow = new ReadTaskTimeCompletePopWindow(
                                                v.getContext());
                                        readTaskTimeCompletePopWindow
                                                .e0(SettingContent.j0().N() ?
                                                                extraAd.extraAdRemark :
                                                                extraAd.extraAdBlackRemark,
                                                        extraAd.extraAdLink);
                                        readTaskTimeCompletePopWindow.N();

                                        if (popupWindow != null) {
                                            popupWindow.dismiss();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(int errCode, @Nullable Throwable t) {
                                ToastHelper.showShortTextRaw(
                                        ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                            }
                        })
                        .request();
            }
            // Reached whether or not the tag holds a task, so every allowed click is tracked once.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * May be left null; every use in the click callback checks for null first.
     */
    public void setPopupWindow(ReadTaskPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Groups the icon and its two labels for one task; views holds all three so visibility, tags
     * and listeners are set on each in one loop.
     */
    public static class ItemViewHolder {
        private TextView jifenView;
        private ImageView iconView;
        private TextView timeView;
        private Video3TaskDetail task;
        private View[] views;

        public ItemViewHolder(TextView jifenView, ImageView iconView, TextView timeView) {
            this.jifenView = jifenView;
            this.iconView = iconView;
            this.timeView = timeView;

            views = new View[] {jifenView, iconView, timeView};
        }

        /**
         * A holder with no task hides all its views. Otherwise the task's state picks the look: a
         * claimed reward hides the points label and shows the finished icon. A finished but
         * unclaimed task shows the can-earn icon with a highlight colour, and any other task shows
         * the normal icon.
         */
        public void refresh() {
            if (task == null) {
                for (View view : views) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            } else {
                for (View view : views) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                timeView.setText(
                    StringUtils.b(R.string.read_time_real, task.needValue));
                jifenView.setText(String.valueOf(task.getJiFen));
                if (task.hasGetReward) {
                    jifenView.setVisibility(View.GONE);
                    iconView.setImageResource(R.drawable.read_time_task_finish);
                    timeView.setTextColor(Color.parseColor("#D6D6D6"));
                } else {
                    jifenView.setVisibility(View.VISIBLE);
                    if (task.hasFinished) {
                        timeView.setTextColor(Color.parseColor("#FF4E52"));
                        iconView.setImageResource(R.drawable.read_time_task_can_earn);
                    } else {
                        iconView.setImageResource(R.drawable.read_time_task_normal);
                        timeView.setTextColor(Color.parseColor("#D6D6D6"));
                    }
                }
            }
        }

        /**
         * Stores the task for refresh and tags each view with it for the shared click listener;
         * bind calls this before refresh.
         */
        public void bindTask(Video3TaskDetail item) {
            this.task = item;
            for (View view : views) {
                if (view != null) {
                    view.setTag(R.id.style_click_wrap_data, item);
                }
            }
        }

        public void setItemClickListener(View.OnClickListener itemClickListener) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(itemClickListener);
                }
            }
        }
    }
}

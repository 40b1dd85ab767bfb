/*
 * Shows the half-screen header: a title with an optional "more" link, inflated asynchronously
 * through an AsyncViewStub. initView binds the layout and click targets, bindData fills the title
 * and link, onShown reports an exposure once per data object while the link is visible, and
 * onClick tracks the tap and runs the link's action. Colors and the top-rounded background follow
 * ReadSettings day mode and are refreshed in onThemeChanged. setChapterInfo supplies the book and
 * chapter IDs sent with tracking; without it they are null.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.tormelin.analytics.ExposureTracker;
import com.tormelin.beandata.response.Response_20002_HalfMsgUiInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.LayoutChapterPayHalfInfoBinding;
import com.tormelin.bookread.lib.util.BookIdUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.util.DimenUtil;
import com.tormelin.commonlib.common.ActionUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.frame.inflate.AsyncLoadResult;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 半屏标题
 */
public class HalfInfoViewHolder extends AsyncLoadResult<Response_20002_HalfMsgUiInfo> implements View.OnClickListener {
    private LayoutChapterPayHalfInfoBinding binding;

    private BookChapterInfo chapterInfo;
    private Response_20002_HalfMsgUiInfo halfInfo;
    /**
     * Whether the current data object has already been reported as exposed; bindData resets it
     * when the data object changes.
     */
    private boolean exposed;

    public HalfInfoViewHolder(AsyncViewStub asyncViewStub) {
        super(asyncViewStub);
    }

    private String getChapterId() {
        return chapterInfo == null ? null : chapterInfo.getChapterId();
    }

    private void updateBackground() {
        if (null == binding)
            return;
        // 14dp radius, applied only to the first two corner arguments, so the other two corners
        // stay square.
        int direction = DimenUtil.toPx(14f);
        GradientDrawable drawable = DrawableUtils.createSolidRound(binding.getRoot().getContext(), ReadSettings.getInstance().isDayMode() ? Color.WHITE : ResourceUtils.getColor(R.color.night_main_color), direction);
        drawable.setCornerRadii(DrawableUtils.createCornerRadii(direction, direction, 0, 0));
        binding.getRoot().setBackground(drawable);
    }

    private void updateTextColors() {
        if (null == binding)
            return;
        boolean isDayMode = ReadSettings.getInstance().isDayMode();
        // One color is shared by the "more" text and the arrow tint, so the two always match.
        int color = Color.parseColor(isDayMode ? "#934600" : "#61ffffff");
        if (isDayMode) {
            binding.halfInfoTitle.setTextColors(Color.parseColor("#5C3500"), Color.parseColor("#954700"));
        } else {
            binding.halfInfoTitle.setTextColor(Color.parseColor("#deffffff"));
        }
        binding.halfInfoMore.setTextColor(color);
        Drawable drawable = ResourceUtils.getDrawable(isDayMode ? R.drawable.icon_chapter_pay_arrow : R.drawable.icon_chapter_pay_arrow_night);
        if (null != drawable) {
            // mutate gives this drawable its own state, so tinting it doesn't recolor other users
            // of the same resource.
            Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(wrapped, color);
            binding.halfIconMore.setImageDrawable(wrapped);
        }
    }

    private String getBookId() {
        return chapterInfo == null ? null : chapterInfo.bookId;
    }

    public void setChapterInfo(BookChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    @Override
    protected boolean isValidData(Response_20002_HalfMsgUiInfo data) {
        // Data without a title counts as invalid, so the header isn't filled for it.
        return data != null && !BookIdUtil.isEmpty(data.title);
    }

    @Override
    protected void onShown() {
        super.onShown();
        Response_20002_HalfMsgUiInfo data = getData();
        // Reports only once per data object, and only while the link is actually visible with a
        // non-empty URL.
        if (null != binding && null != data &&
                !exposed &&
                !BookIdUtil.isEmpty(data.moreUrl) &&
                binding.halfInfoMore.getVisibility() == View.VISIBLE) {
            // exposed takes trackExposure's result, so if that returns false a later onShown tries
            // again.
            exposed = ExposureTracker.trackExposure(binding.getRoot(), 2, getBookId(), getChapterId());
        }
    }

    @Override
    protected void initView(@NonNull View view) {
        binding = LayoutChapterPayHalfInfoBinding.bind(view);
        binding.halfInfoMore.setOnClickListener(this);
        binding.halfIconMore.setOnClickListener(this);
        updateBackground();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Taps that FrameUtils.isClickAllowed rejects for this view id are dropped; only the
        // auto-track call runs.
        if (null == binding || !FrameUtils.isClickAllowed(v.getId(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        Response_20002_HalfMsgUiInfo data = getData();
        // Requires both moreTitle and moreUrl, the same condition bindData uses to show the link.
        if (null == data || BookIdUtil.isEmpty(data.moreTitle) || BookIdUtil.isEmpty(data.moreUrl)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        ExposureTracker.trackClick(binding.getRoot(), 2, getBookId(), getChapterId());
        ActionUtils.executeAction(v, data.moreUrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onThemeChanged() {
        if (null == binding)
            return;
        updateBackground();
        Response_20002_HalfMsgUiInfo data = getData();
        // The background is refreshed even without data, but the text colors only when data
        // exists.
        if (null != data)
            updateTextColors();
    }

    @Override
    protected void bindData(View content, Response_20002_HalfMsgUiInfo data) {
        if (null == binding || null == data)
            return;

        // Exposure state is reset by identity: a new data object can be reported again, while
        // rebinding the same object keeps the flag.
        if (halfInfo != data) {
            halfInfo = data;
            exposed = false;
        }
        updateTextColors();

        binding.halfInfoTitle.setText(data.title);
        boolean hasMore = !BookIdUtil.isEmpty(data.moreUrl) && !BookIdUtil.isEmpty(data.moreTitle);
        int visibility = hasMore ? View.VISIBLE : View.GONE;
        binding.halfInfoMore.setVisibility(visibility);
        binding.halfIconMore.setVisibility(visibility);
        if (hasMore) {
            binding.halfInfoMore.setText(data.moreTitle);
        } else {
            // Clearing the text keeps a hidden link from holding the previous data's title.
            binding.halfInfoMore.setText("");
        }
    }
}

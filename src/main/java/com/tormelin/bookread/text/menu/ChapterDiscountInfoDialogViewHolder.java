/*
 * Shows a chapter discount popup and decides whether it may appear again today. Once per day is
 * tracked in the "setting" preferences as a date string in GMT-5, built by today(). isShownToday
 * checks it before display, and markShownToday writes it when the server reports over-exposure.
 * Once the view is inflated, bindView fills the texts from the bound data, reports the exposure
 * and starts a 5-second auto-close. Every close goes through closeListener, which the dialog
 * holding this content uses to dismiss.
 */
package com.tormelin.bookread.text.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.apilib.db.SpApi;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.PopPriceDiscountVo;
import com.tormelin.beandata.read.Response200184;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.DialogChapterDiscountInfoBinding;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ShadowDrawable;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.FrameConst;
import com.tormelin.frame.activity.DarkModeAvailable;
import com.tormelin.frame.inflate.DialogViewStubHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class ChapterDiscountInfoDialogViewHolder extends DialogViewStubHolder<PopPriceDiscountVo> implements View.OnClickListener {

    private DialogChapterDiscountInfoBinding binding;
    private FragmentActivity activity;
    private BookChapterInfo chapterInfo;

    public ChapterDiscountInfoDialogViewHolder(FragmentActivity activity) {
        super(activity, R.layout.dialog_chapter_discount_info);
        this.activity = activity;
    }

    /**
     * 今日是否尚未弹出过
     */
    public static boolean isShownToday() {
        String lastRead = SpApi.Companion.getPreferences("setting").getString("ChapterDiscountInfoDialog", "");
        // Returns true when nothing is stored, or when the stored value does not start with
        // today's GMT-5 date. Stored values look like the date followed by "_true".
        return TextUtils.isEmpty(lastRead) || !lastRead.startsWith(today());
    }

    private void scheduleAutoClose() {
        // The delayed task holds only a weak reference, so a pending close does not keep a
        // discarded holder alive; if it was collected the task does nothing.
        final WeakReference<ChapterDiscountInfoDialogViewHolder> ref = new WeakReference<>(this);
        FrameConst.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChapterDiscountInfoDialogViewHolder ins = ref.get();
                if (ins != null && ins.closeListener != null) {
                    ins.closeListener.onClose();
                }
            }
        }, 5000);
    }

    //获取GMT-5时区的日期
    public static String today() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Removes the device zone's raw offset and adds GMT-5's, then formats in the device
            // zone, giving the GMT-5 calendar date. For example, on a GMT+8 device at 02:00 local,
            // the time moves 13 hours back to 13:00 the previous day. Raw offsets ignore daylight
            // saving.
            long dstTime = Calendar.getInstance().getTime().getTime() - TimeZone.getDefault().getRawOffset() + TimeZone.getTimeZone("GMT-5").getRawOffset();
            return sdf.format(dstTime);
        } catch (Exception e) {
            // If the zone arithmetic throws, the device's local date is used instead.
            return sdf.format(Calendar.getInstance().getTime());
        }
    }

    private void notifyClosed() {
        // The dialog holding this content dismisses itself on close.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * 弹窗已经弹过
     */
    public static void markShownToday() {
        String today = today();
        SpApi.Companion.putString("setting", "ChapterDiscountInfoDialog", today + "_" + Boolean.TRUE);
    }

    /**
     * 弹窗曝光，上报接口
     */
    private void reportExposure(Context context, boolean bookshelf) {
        UrlCreator creator = new UrlCreator();
        // Zero is sent for book, chapter or pop type when the chapter info or bound data is
        // absent.
        creator.put("bookId", chapterInfo == null ? 0 : chapterInfo.bookId);
        creator.put("chapterId", chapterInfo == null ? 0 : chapterInfo.getChapterId());
        creator.put("type", 1);
        creator.put("popType", data == null ? 0 : data.popType);
        String url = creator.buildSignedUrl(200184);

        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Response200184.class)
                .url(url)
                .requestCode(200184)
                .forceRefresh(true)
                .callback(new HttpCallback<BaseData<Response200184>>() {
                    @Override
                    public void onPulled(BaseData<Response200184> response200184BaseData) {
                        // StatusCode 10000 with isOverExposure set marks the popup as shown, so
                        // isShownToday returns false for the rest of the GMT-5 day. Errors and
                        // other responses leave the mark unchanged.
                        if (response200184BaseData != null && response200184BaseData.StatusCode == 10000) {
                            if (response200184BaseData.get() != null && response200184BaseData.get().isOverExposure) {
                                markShownToday();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable e) {

                    }
                }).request();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        Context context = v.getContext();
        // Repeat taps on the same view within 800 ms are ignored. The analytics track call runs
        // exactly once on every path, including the early return.
        if (BookReadUtils.isActionAllowed(id, 800)) {
            if (R.id.ok_btn == id) {
                // The OK button does nothing while no data is bound; the close button always
                // closes.
                boolean dataAvailable = data != null;
                if (!dataAvailable) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
            notifyClosed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void bindView(View content, PopPriceDiscountVo data) {
        // Before onViewInflated there is no binding, so nothing is bound.
        if (binding == null) {
            return;
        }
        // Reads the holder's own data field; with no data the popup closes at once instead of
        // showing empty texts.
        if (this.data == null) {
            notifyClosed();
            return;
        }
        if (activity instanceof DarkModeAvailable) {
            boolean isDarkMode = ((DarkModeAvailable) activity).isDarkMode();
            binding.nightMask.setVisibility(isDarkMode ? View.VISIBLE : View.GONE);
        }

        binding.titleTv.setText(this.data.title);
        Context context = getContext2();
        binding.subTitleTv.setText(this.data.subTitle);
        binding.discountTv.setText(this.data.discountTitle);
        binding.offTv.setText(this.data.cardSubTitle);
        binding.okBtn.setText(this.data.btnTitle);
        // Each bind sends one exposure report and starts one new auto-close timer.
        reportExposure(context, true);
        scheduleAutoClose();
    }

    @Override
    protected void onViewInflated(@NonNull View view) {
        // The binding is created here, so bindView only has an effect after inflation.
        binding = DialogChapterDiscountInfoBinding.bind(view);
        Context context = getContext2();

        GradientDrawable backgroundDrawable = GradientDrawableFactory.createGradient(context,
                new int[]{Color.parseColor("#fff8e8"), Color.parseColor("#ffffff"), Color.parseColor("#fff8ea")},
                GradientDrawable.Orientation.BL_TR);
        backgroundDrawable.setCornerRadius(DimenUtils.dpToPx(20));
        binding.getRoot().setBackground(backgroundDrawable);

        int closeColor = Color.parseColor("#cb7676");
        Drawable close = ResourceExtractor.tintDrawable(closeColor, R.drawable.close_icon_square);
        binding.close.setImageDrawable(close);

        // The highlight fades from partly opaque white at the top to fully transparent over most
        // of its height.
        GradientDrawable highlightDrawable = GradientDrawableFactory.createGradient(context,
                new int[]{Color.parseColor("#99ffffff"), Color.parseColor("#45ffffff"), Color.parseColor("#00ffffff"),
                        Color.parseColor("#00ffffff"), Color.parseColor("#00ffffff"), Color.parseColor("#00ffffff"),
                        Color.parseColor("#00ffffff")},
                GradientDrawable.Orientation.TOP_BOTTOM);
        highlightDrawable.setCornerRadius(DimenUtils.dpToPx(18));
        binding.highLight.setBackground(highlightDrawable);

        int[] colors = new int[]{Color.parseColor("#f52e69"), Color.parseColor("#ff2120")};
        ShadowDrawable.applyGradientShadow(binding.okBtn, colors, DimenUtils.dpToPx(25),
                ColorStateListFactory.withAlpha(Color.parseColor("#fdb2b4"), 0.6f),
                DimenUtils.dpToPx(6),
                0,
                DimenUtils.dpToPx(6)
        );

        // A semi-transparent black overlay with matching 20 dp corners; bindView shows it only
        // when the activity reports dark mode.
        GradientDrawable nightMask = GradientDrawableFactory.createSolid(getContext2(), Color.parseColor("#66000000"), DimenUtils.dpToPx(20));
        binding.nightMask.setBackground(nightMask);

        binding.close.setOnClickListener(this);
        binding.okBtn.setOnClickListener(this);
    }


    public void setChapterInfo(BookChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }
}

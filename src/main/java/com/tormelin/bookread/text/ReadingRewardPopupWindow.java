/*
 * Shows a reading-reward popup from a Response_3907 inside an async view stub. show stores whether
 * the popup may appear and binds the data; shouldDisplay needs both the data's isShow flag and
 * that stored flag. Binding fills the title, subtitle, button text and image, sets the bottom
 * padding from the current chapter and reports one exposure per show call. The pick button either
 * runs the response's action directly or submits the task id with a 3903 request and toasts the
 * result. Close and a successful submit dismiss the popup by binding null.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.SaConst;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.newwelfare.Response_3903;
import com.tormelin.beandata.newwelfare.Response_3907;
import com.tormelin.bookread.databinding.PopReadingRewardBinding;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.changdulib.LogManager;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

public class ReadingRewardPopupWindow extends AsyncViewStubHolder<Response_3907> {
    PopReadingRewardBinding binding;
    /**
     * Gate set by show or setShowing and read by shouldDisplay together with the data.
     */
    private boolean shouldShow = false;

    /**
     * Reset on each show, so exposure is reported once per show call even if onBindData runs
     * again.
     */
    boolean exposureTracked = false;

    public ReadingRewardPopupWindow(final AsyncViewStub viewStub) {
        super(viewStub);
        enableAutoAttach();
    }

    /**
     * Chapter info comes from the activity hosting the anchor view if it implements
     * BookChapterInfoProvider; otherwise it is null.
     */
    private BookChapterInfo currentChapterInfo() {
        Activity activity = AndroidCompatUtils.findActivity(getAnchorView());
        return chapterInfoOf(activity);
    }

    private BookChapterInfo chapterInfoOf(Activity activity) {
        if (activity == null) {
            return null;
        }
        if (activity instanceof BookChapterInfoProvider) {
            return ((BookChapterInfoProvider) activity).getChapterInfo();
        }
        return null;
    }

    @Override
    protected void bindContent(View content, Response_3907 ndData) {
        // Does nothing until onViewInflated has set binding.
        if (binding == null) {
            return;
        }
        binding.title.setText(ndData.title);
        binding.subTitle.setText(ndData.subTitle);
        // An empty btnName keeps the button's existing text.
        if (!TextUtils.isEmpty(ndData.btnName)) {
            binding.pick.setText(ndData.btnName);
        }

        BookChapterInfo info = currentChapterInfo();
        // A chapter with no preview that supports banner injection gets 33 dp of bottom padding.
        // Every other case, including no chapter info, gets 15 dp.
        boolean emptyPageBanner = (null != info && !info.hasPreview() && info.supportBannerInjectOnContent);
        binding.getRoot().setPadding(0, 0, 0, DimenUtils.dpToPx(emptyPageBanner ? 33 : 15));

        DrawablePulloverFactory.getInstance().pullForImageView(ndData.imgUrl, 0, binding.image);
    }

    public void show(Response_3907 response, boolean shouldShow) {
        this.shouldShow = shouldShow;
        exposureTracked = false;
        super.bindData(response);
    }

    @Override
    protected void onBindData() {
        super.onBindData();
        Response_3907 response = getData();
        if (response == null) {
            return;
        }
        // 展示曝光埋点
        if (exposureTracked) {
            return;
        }
        exposureTracked = true;

        // A failed exposure report is logged, so it cannot break binding.
        try {
            BookChapterInfo info = currentChapterInfo();
            AnalyticsHelper.trackElementExposure(
                    binding.getRoot(),
                    info,0,
                    null,
                    response.sensorsData,
                    SaConst.ELEMENT_100351.elementId,
                    true);
        } catch (Exception e) {
            LogManager.logException(e);
        }
    }

    @Override
    protected void onViewInflated(@NonNull View view) {
        binding = PopReadingRewardBinding.bind(view);

        // 设置UI
        Context context = view.getContext();
        ViewCompat.setBackground(binding.pick, GradientDrawableFactory.createBordered(context, Color.parseColor("#333333"), 0, 0, DimenUtils.dpToPx(14)));
        ViewCompat.setBackground(binding.content, GradientDrawableFactory.createSolid(context, Color.parseColor("#f7e5e5e5"), DimenUtils.dpToPx(9)));

        // The close button and the submit callback reach the popup through this reference and do
        // nothing once it has been cleared.
        WeakReference<ReadingRewardPopupWindow> selfRef = new WeakReference<>(this);
        binding.pick.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Response_3907 response = getData();
                // With no data, a click only dismisses the popup.
                if (response == null) {
                    dismissPopup();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // 按钮点击埋点
                AnalyticsHelper.trackElementExposure(
                        v,
                        currentChapterInfo(),0,
                        null,
                        response.sensorsData,
                        SaConst.ELEMENT_100351.elementId,
                        false);

                // 非任务ID时，直接跳转
                if (response.taskId == 0) {
                    // With taskId 0 and an action, the host BaseActivity runs it and the popup
                    // closes; if the context is not a BaseActivity, only the click is tracked. An
                    // empty action falls through to the report and the task submission below.
                    if (!TextUtils.isEmpty(response.ndAction)) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).executeNdAction(response.ndAction);

                            // 跳转关闭弹窗
                            dismissPopup();
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }

                // The click position comes from the action's TrackPosition parameter when present,
                // otherwise from a fixed id. Parse failures are only logged.
                try {
                    NdAction.Entity entity = NdAction.Entity.parse(response.ndAction);
                    if (entity != null) {
                        String trackPosition = entity.getParam("TrackPosition");
                        if (!TextUtils.isEmpty(trackPosition)) {
                            AnalyticsSa.reportClickPosition(trackPosition);
                        } else {
                            AnalyticsSa.reportClickPositionById(50240000L);
                        }
                    }
                } catch (Exception e) {
                    Log.printException(e);
                }

                // 提交 TaskId 并 Toast 提示结果
                UrlCreator creator = new UrlCreator();
                // The popup is dismissed only on success. On error a network toast is shown and
                // the popup stays open.
                creator.put("TaskId", response.taskId);
                String url = creator.buildSignedUrl(3903);
                HttpHelper.Companion.getInstance().newBuilder()
                        .responseClass(Response_3903.class)
                        .requestCode(3903)
                        .url(url).useCache(true)
                        .callback(new HttpCallback<BaseData<Response_3903>>() {
                            @Override
                            public void onPulled(BaseData<Response_3903> ndData) {
                                ToastHelper.showShortTextRaw(ndData.Description);
                                ReadingRewardPopupWindow popupWindow = selfRef.get();
                                if (popupWindow == null) {
                                    return;
                                }
                                popupWindow.dismissPopup();
                            }

                            @Override
                            public void onError(int errorCode, @Nullable Throwable t) {
                                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                            }
                        })
                        .request();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                ReadingRewardPopupWindow popupWindow = selfRef.get();
                if (popupWindow == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                popupWindow.dismissPopup();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Binding null makes shouldDisplay return false.
     */
    private void dismissPopup() {
        bindData(null);
    }

    /**
     * Changes the gate without rebinding the data.
     */
    public void setShowing(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    @Override
    protected boolean shouldDisplay(Response_3907 data) {
        return (data != null && data.isShow) && shouldShow;
    }
}

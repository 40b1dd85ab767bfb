/*
 * Decides whether to ask the user for an app rating and shows the rating dialog. showIfNeeded
 * reads a persisted flag and, for the top activity, calls requestScore. requestScore clears the
 * flag and sends a signed request with code 10008. Only when the server succeeds and marks the
 * response isShow is the dialog shown, through DialogFragmentHelper under the tag "score". Because
 * the flag is cleared before the request, a failed or declined request is not retried until
 * something sets the flag again.
 */
package com.tormelin.score;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.score.Response_10008;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ActivityManager;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;

import java.lang.ref.WeakReference;

public class AppScoreManager {
    public static final String SHOULD_EVALUATE_SCORE_KEY = "kEY_SHOULD_EVALUATE_SCORE";
    public static final String DIALOG_TAG = "score";
    /**
     * 如果需要评分则显示评分对话框
     */
    public static void showIfNeeded() {
        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }

        if (Utils.isActivityInvalid(activity)) {
            return;
        }

        // The flag defaults to false, so nothing is requested until other code writes true under
        // SHOULD_EVALUATE_SCORE_KEY.
        if (SpFactory.getCommonMmkv().getBoolean(SHOULD_EVALUATE_SCORE_KEY, false)) {
            requestScoreDefault(activity);
        }
    }

    /**
     * Returns null for a null activity; otherwise binds the response and the day-night flag to a
     * new view holder and attaches it to a new AppScoreDialog.
     */
    private static DialogFragment createDialog(Response_10008 content, boolean isDayNightWorkRest, FragmentActivity activity) {
        if (activity == null){
            return null;
        }
        AppScoreDialogViewHolder dialogViewHolder = new AppScoreDialogViewHolder(activity);
        dialogViewHolder.bindData(content);
        dialogViewHolder.setDayNightWork(isDayNightWorkRest);

        BaseDialogFragmentWithViewHolder<Response_10008, AppScoreDialogViewHolder> dialog = new AppScoreDialog();
        dialog.setViewHolder(dialogViewHolder);
        return dialog;
    }

    /**
     * 显示评分对话框，检测条件是否符合并显示
     */
    public static void requestScore(Activity activity, int type) {
        // Returning here leaves the flag set, so a later showIfNeeded on a FragmentActivity can
        // still make the request.
        if (!(activity instanceof FragmentActivity)){
            return;
        }

        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        SpFactory.getCommonMmkv().putBoolean(SHOULD_EVALUATE_SCORE_KEY, false);
        UrlCreator urlCreator = new UrlCreator();
        urlCreator.put("type", type);
        final String sketch = urlCreator.buildSignedUrl(10008);
        // The callback holds the activity weakly so a pending request does not keep a closed
        // screen alive; the activity is checked again with isActivityInvalid before use.
        final WeakReference<FragmentActivity> activityRef = new WeakReference<>(fragmentActivity);

        HttpHelper.Companion.getInstance().newBuilder().responseClass(Response_10008.class)
            .useCache(true).url(sketch).requestCode(10008)
            .callback(new HttpCallback<BaseData<Response_10008>>() {
                @Override
                public void onPulled(BaseData<Response_10008> ndData) {
                    if (ndData == null) {
                        return;
                    }
                    FragmentActivity activity = activityRef.get();
                    if (Utils.isActivityInvalid(activity)) {
                        return;
                    }
                    if (ndData.StatusCode == BaseData.SUCCESS_CODE) {
                        Response_10008 response = ndData.get();
                        if (response == null) {
                            return;
                        }

                        if (!response.isShow) {
                            return;
                        }

                        // Text reader screens pass true as isDayNightWorkRest; every other
                        // activity passes false.
                        showDialog(activity, response, activity instanceof TextViewerActivity);
                    }
                }

                @Override
                public void onError(int code, @Nullable Throwable e) {

                }
            }).request();
    }

    public static void showDialog(FragmentActivity activity, Response_10008 content, boolean isDayNightWorkRest){
        DialogFragmentHelper.showDialog(activity, it -> createDialog(content, isDayNightWorkRest, it), DIALOG_TAG);
    }

    public static void requestScoreDefault(Activity activity){
        requestScore(activity, 0);
    }
}

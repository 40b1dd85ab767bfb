/*
 * Decides whether the user still has an account step to complete, and if so starts exactly one:
 * email binding, the agreement dialog, or phone binding. shouldSkipCheck chooses which flags count
 * as done, depending on a boolean resource. The listener hears about success or refusal only from
 * the email and dialog steps.
 */
package com.tormelin.reader.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.FragmentForResult;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.reader.activity.BindPhoneActivity;
import com.tormelin.reader.activity.SwiperBindEmailActivity;

public class RealNameHandler {
    /**
     * Checks run in priority order, and only the first one that matches is shown. Phone binding
     * reports nothing back to the listener.
     */
    public static void checkRealName(FragmentActivity act, final RealNameCheckCancelListener cancelListener) {
        if (shouldSkipCheck(act)) {
            return;
        }

        UserInfoData userInfoData = UserManager.getInstance().getUserInfo();

        // After a successful bind, the flag is cleared only on the cached user object, and then
        // onSuccess fires.
        if (userInfoData != null ? userInfoData.emailNeedBound : false) {
            FragmentForResult.startForResult(act, SwiperBindEmailActivity.class, 10001, new Bundle(), new FragmentForResult.ActResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
                        if (userInfoData != null) {
                            userInfoData.emailNeedBound = false;
                        }
                        if (cancelListener != null) {
                            cancelListener.onSuccess();
                        }
                    }
                }
            });
        } else if (SpFactory.mmkvReady && !SpFactory.getCommonMmkv().getBoolean("hasAgreeCommentOnDialog", false)) {
            // Shown only when the MMKV store is ready and the agreement flag has not been stored
            // yet.
            CommentAlertDialog.showPrivacyDialog(act, new CommentAlertDialog.OnDismissListener() {
                @Override
                public void onAgree() {
                    if (cancelListener != null) {
                        cancelListener.onSuccess();
                    }
                }

                @Override
                public void onDisagree() {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        } else if (userInfoData != null ? !userInfoData.hasRealName : true) {
            //绑定手机号。
            BindPhoneActivity.start(act, true);
        }
    }

    /**
     * With use_google true, the check is skipped only if email needs no binding and agreement is
     * stored. For example, a null user passes the first test, but an MMKV store that is not ready
     * fails the second, so the check runs.
     */
    public static boolean shouldSkipCheck(FragmentActivity act) {
        if (ResourceExtractor.getBoolean2(R.bool.use_google) ) {
            UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
            return (userInfoData != null ? !userInfoData.emailNeedBound : true) &&
                    (SpFactory.mmkvReady ? SpFactory.getCommonMmkv().getBoolean("hasAgreeCommentOnDialog", false) : false);
        } else {
            UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
            // A null user counts as not verified, so the check runs.
            return userInfoData != null ? userInfoData.hasRealName : false;
        }
    }

    /**
     * onCancel is called only when the user disagrees in the dialog.
     */
    public interface RealNameCheckCancelListener {
        void onSuccess();
        void onCancel();
    }
}

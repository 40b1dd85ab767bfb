/*
 * Settings screen. initView styles the login button, sets this activity as the listener for the
 * listed views and shows teen mode only for users that support it. It also asks ReadEndCache for a
 * response that decides whether the subscription panel appears. onClick starts other screens,
 * calls ReaderUtils.clearCache, copies fixed strings to the clipboard, dials a number, opens
 * scoring or runs the panel's stored link. onResume recomputes the notify group's visibility, and
 * a login result with RESULT_OK finishes the screen.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.beandata.readend.Response_3728;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.view.ViewStyleHelper;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.reader.orders.ReadEndCache;
import com.tormelin.reader.user.AccountCancellationDialog;
import com.tormelin.reader.utils.ReaderUtils;
import com.tormelin.score.ScoreHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import callback.ResultCallback;
import reader.changdu.com.reader.databinding.ActSettingLayoutBinding;

public class SettingActivity extends BaseViewModelActivity<ActSettingLayoutBinding> implements View.OnClickListener {
    /**
     * Request code used by startSettingForResult.
     */
    public static int settingRequestCode = 11121;
    public static int requestCodeAlt = 11122;

    public static void startSettingForResult(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, settingRequestCode);
    }


    @Override
    public int getLayoutId() {
        return 2131558471;
    }

    @Override
    public void initView() {
        int[] backgroundColor = {Color.parseColor("#f52e69"), Color.parseColor("#ff2122")};
        GradientDrawable loginButtonColor = DrawableUtils.createGradientDrawableWithAngle(this, backgroundColor
                , GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DensityUtils.dpToPx(25));
        ViewStyleHelper.setBackgroundKeepPadding(binding.changeLogin, loginButtonColor);
        binding.resetPassword.setOnClickListener(this);
        binding.changeLogin.setOnClickListener(this);
        binding.notifyGroup.setOnClickListener(this);
        binding.accountCancellation.setOnClickListener(this);
        binding.notification.setOnClickListener(this);
        binding.aboutUs.setOnClickListener(this);
        binding.teenMode.setOnClickListener(this);
        binding.rlScore.setOnClickListener(this);
        // A null user info hides the teen mode entry.
        UserInfoData data = UserManager.getInstance().getUserInfo();
        if (data != null && data.isSupportTeenMode()) {
            binding.teenMode.setVisibility(View.VISIBLE);
        } else {
            binding.teenMode.setVisibility(View.GONE);
        }
        binding.panelSubscribe.setOnClickListener(this);
        // The callback keeps only a weak reference, so a pending response does not hold a closed
        // screen. If the activity is gone, the result is dropped.
        WeakReference<SettingActivity> activityRef = new WeakReference<>(this);
        ReadEndCache.prefetchIfNeeded();
        ReadEndCache.requestResponse(new ResultCallback<Response_3728>() {
            @Override
            public void onResult(Response_3728 data) {
                SettingActivity activity = activityRef.get();
                if (activity != null) {
                    activity.bindSubscribePanel(data);
                }
            }
        });
    }

    private void bindSubscribePanel(Response_3728 data) {
        // The panel shows only when settingSwitch is 1; a null response or any other value hides
        // it. visible is computed first, so a null response needs no extra check.
        boolean visible = data != null && data.settingSwitch == 1;
        if (binding == null || binding.panelSubscribe == null) {
            return;
        }

        binding.panelSubscribe.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // The cancel link is kept as the view tag. The tag-reading branch of onClick runs it
            // as an action when it is a String.
            binding.panelSubscribe.setTag(data.cancelLink);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, or a cancelled login, leave the screen open.
        if (requestCode == LoginActivity.loginRequestCode && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void showAccountCancellation() {
        // Skips the dialog once the fragment manager is destroyed, where committing a fragment
        // would throw IllegalStateException.
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }

        // The factory returns null when it gets no activity, so no dialog is built then; the
        // string is the fragment tag.
        DialogFragmentHelper.showDialog(this, activity -> {
                    if (activity == null) {
                        return null;
                    }

                    return new AccountCancellationDialog();
                }
                , "calcellation");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131364209) {
            ResetPasswordActivity.start(SettingActivity.this);

        } else if (id == 2131362344) {
            LoginActivity.start(SettingActivity.this);

        } else if (id == 2131363870) {
            ReaderUtils.clearCache();

        } else if (id == 2131363860) {
            NotificationSettingActivity.start(SettingActivity.this);

        } else if (id == 2131361860) {
            showAccountCancellation();

        } else if (id == 2131361822) {
            AboutUsActivity.start(SettingActivity.this);

        } else if (id == 2131364685) {
            TeenModeActivity.start(getActivity());

        } else if (id == 2131362484) {
            // The toast shows only when copy succeeded, and names the same string that was copied.
            if (copy(getString(2131952865))) {
                ToastUtil.show(ResourceUtils.formatString(2131952113, getString(2131952865)));
            }
        } else if (id == 2131363320) {
            if (copy(getString(2131952235))) {
                ToastUtil.show(ResourceUtils.formatString(2131952113, getString(2131952235)));
            }
        } else if (id == 2131363322) {
            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + getString(2131953075));
            intent.setData(data);
            startActivity(intent);
        } else if (id == 2131364274) {
            ScoreHelper.openScorePage(this, 1);
        } else if (id == 2131364012) {
            Object tag = v.getTag();
            if (tag instanceof String) {
                executeNdAction((String) tag);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so the group matches the current state when the user
        // returns; it is visible only while isNotifyOff returns false.
        boolean isNotifyOff = ReaderUtils.isNotifyOff();
        binding.notifyGroup.setVisibility(!isNotifyOff ? View.VISIBLE : View.GONE);
    }

    private boolean copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns false without copying when there is no clipboard service or the text is null or
        // empty, so callers show no toast.
        if (clipboard == null || TextUtils.isEmpty(text)) {
            return false;
        }
        // The text doubles as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        return true;
    }
}

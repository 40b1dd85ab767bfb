/*
 * Fills a card with the user's money balances, a credit count and a wallet entry, inside a layout
 * that AsyncLoadResult inflates from an AsyncViewStub. initViews binds the layout, paints a
 * rounded background and wires the wallet clicks; bindData then writes the MyInfoData values and
 * ends in bindWallet, which decides from the wallet URL whether the wallet entry can be clicked.
 * Both bindData and bindWallet return early while binding is null, so data bound before initViews
 * changes nothing. getWallet lets outside code read the wallet of the holder's current data.
 */
package com.tormelin.reader.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tormelin.beandata.user.Action_1201;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.frame.inflate.AsyncLoadResult;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.databinding.LayoutMyInfoGroupBinding;

public class MyInfoGroupHolder extends AsyncLoadResult<MyInfoGroupHolder.MyInfoData> {
    private final View.OnClickListener walletClickListener;
    private LayoutMyInfoGroupBinding binding;

    /**
     * Pairs the user info with the Action_1201 data; either part may be null, and bindData handles
     * each part separately.
     */
    public static final class MyInfoData {
        public final UserInfoData userInfo;
        public final Action_1201 actionData;

        public MyInfoData(UserInfoData userInfo, Action_1201 actionData) {
            this.userInfo = userInfo;
            this.actionData = actionData;
        }
    }

    public MyInfoGroupHolder(AsyncViewStub asyncViewStub, View.OnClickListener walletClickListener) {
        super(asyncViewStub);
        this.walletClickListener = walletClickListener;
    }

    @Override
    protected boolean checkData(MyInfoData data) {
        // Only null fails here; a MyInfoData with both parts null still passes, and bindData then
        // clears the wallet entry.
        return data != null;
    }

    @Override
    protected void initViews(@NonNull View view) {
        binding = LayoutMyInfoGroupBinding.bind(view);
        applyBackground(view.getContext());
        // With no listener, none of the three wallet views gets a click handler.
        if (walletClickListener != null) {
            binding.walletHeader.setOnClickListener(walletClickListener);
            binding.walletTopUp.setOnClickListener(walletClickListener);
            // The arrow goes through onWalletClick rather than to the listener directly, so the
            // shared listener receives the header view, not the arrow.
            binding.walletArrow.setOnClickListener(MyInfoGroupHolder.this::onWalletClick);
        }
    }

    @SensorsDataInstrumented
    private void onWalletClick(View view) {
        walletClickListener.onClick(binding.walletHeader);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void bindData(View content, MyInfoData data) {
        if (binding == null || data == null) {
            return;
        }

        UserInfoData userInfo = data.userInfo;
        if (userInfo != null) {
            // The balances are overwritten only when user info is present; otherwise the previous
            // text stays.
            binding.money.setText(String.valueOf(userInfo.money));
            binding.giftMoney.setText(String.valueOf(userInfo.giftMoney));
        }

        Action_1201 actionData = data.actionData;
        // Without action data the credit text is left as it is, but the wallet entry is still
        // reset.
        if (actionData == null) {
            bindWallet(null);
            return;
        }

        List<Action_1201.AssetItem> assetItems = actionData.assetItems;
        // The credit count comes from the third asset item, so at least three items are needed: a
        // list of size 3 yields index 2, while a list of size 2 leaves the credit text unchanged.
        if (assetItems != null && assetItems.size() > 2) {
            Action_1201.AssetItem item = assetItems.get(2);
            if (item != null) {
                binding.credit.setText(String.valueOf(item.num));
            }
        }

        bindWallet(actionData.wallet);
    }

    public Action_1201.Wallet getWallet() {
        // Copied to a local so that the null checks and the read use the same reference.
        MyInfoData data = this.data;
        if (data != null) {
            Action_1201 actionData = data.actionData;
            if (actionData != null) {
                return actionData.wallet;
            }
        }
        return null;
    }

    private void applyBackground(Context context) {
        Drawable background = DrawableUtils.createRoundDrawable(
                context,
                ContextCompat.getColor(context, 2131100955),
                DensityUtils.dp2px(12.0F)
        );
        binding.getRoot().setBackground(background);
    }

    private void bindWallet(Action_1201.Wallet wallet) {
        if (binding == null) {
            return;
        }
        // A null wallet gives a null title and URL, which empties the header text and disables the
        // header.
        CharSequence title = wallet == null ? null : wallet.title;
        CharSequence url = wallet == null ? null : wallet.url;
        // The entry counts as usable only with a non-empty URL; a wallet with a title but no URL
        // shows the title, cannot be clicked and hides the arrow.
        boolean enabled = !TextUtils.isEmpty(url);
        binding.walletHeader.setText(title);
        binding.walletHeader.setEnabled(enabled);
        binding.walletHeader.setClickable(enabled);
        binding.walletArrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}

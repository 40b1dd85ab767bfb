package com.tormelin.bookread.bundle;

import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.analytics.Exposable;
import com.tormelin.analytics.ViewHolderCallBack;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.bookread.databinding.BundleReturnDialogBundleLayoutBinding;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.common.ActiveExposeHelper;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;

/**
 * The small gift bundle cards: each card is the bundle card layout of the return dialog.
 */
public class SmallBundleAdapter {

    public static class ViewHolder extends AbsRecycleViewHolder<Response_3708.CardInfo> implements Exposable {

        public final BundleReturnDialogBundleLayoutBinding binding;
        private final ViewHolderCallBack<ViewHolder, Response_3708.CardInfo> callBack;
        private Response_3708.CardInfo cardInfo;

        public ViewHolder(@NonNull View itemView, CountdownView.CountDownListener<CustomCountDowView> countDownListener,
                          ViewHolderCallBack<ViewHolder, Response_3708.CardInfo> callBack) {
            super(itemView);
            binding = BundleReturnDialogBundleLayoutBinding.bind(itemView);
            this.callBack = callBack;
            binding.cdv.setCountDownListener(1000, countDownListener);
        }

        @Override
        public void onBindData(Response_3708.CardInfo item, int position) {
            cardInfo = item;
            if (item == null) {
                return;
            }
            ActiveExposeHelper.bindCountDown(item, binding.cdv);
            binding.allNumTv.setText(item.totalStr);
            binding.moreGainTv.setText(item.extPercent);
            binding.moreGainTv.setVisibility(android.text.TextUtils.isEmpty(item.extPercent) ? View.GONE : View.VISIBLE);
            binding.onceMoneyTv.setText(item.atOnceGetMoneyStr);
            binding.onceGiftMoneyTv.setText(item.atOnceGetGiftStr);
            binding.monthGiftMoneyTv.setText(item.finalMonthGetGiftStr);
            if (callBack != null) {
                callBack.onBind(this);
            }
        }

        @Override
        public void expose() {
            if (cardInfo != null) {
                ActiveExposeHelper.addExposeData(cardInfo, binding.cdv);
            }
        }

        public void applyTheme() {
            binding.nightMask.setVisibility(SettingContent.getInstance().isNightMode() ? View.VISIBLE : View.GONE);
        }

        public int getItemHeight() {
            return itemView.getHeight();
        }
    }
}

/*
 * Shows a buy-whole-book price box inflated from a ViewStub the first time non-null price data
 * arrives. bindBuyOutPrice fills it and stores the action href as a tag on the root; a root click
 * reads that tag and starts the action with actionHandler, which calls the listener's onSuccess
 * when the action reports success. release clears pending handler messages and drops the handler.
 */
package com.tormelin.reader.batch;

import android.graphics.Paint;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.beandata.book.BuyOutPriceInfo;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import reader.changdu.com.reader.databinding.DetailWholeGroupLayoutBinding;

public class BookDetailWholeBookViewHolder {
    private DetailWholeGroupLayoutBinding binding;
    private ViewStub viewStub;

    IWholeListener listener;

    /**
     * Only MSG_SUCCESS is acted on; other message codes are ignored, and nothing happens when no
     * listener is set.
     */
    NdActionHandler actionHandler = new NdActionHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NdActionHandler.MSG_SUCCESS) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }
    };

    public BookDetailWholeBookViewHolder(BaseActivity activity, ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    private void ensureBinding() {
        if (binding != null) {
            return;
        }

        // The null check above matters because a ViewStub can be inflated only once; a second
        // inflate call throws since the stub has left its parent.
        binding = DetailWholeGroupLayoutBinding.bind(viewStub.inflate());
        binding.getRoot().setOnClickListener(v-> onWholeClick(v));
        // Adds the strike-through flag to the existing paint flags so the original coin price
        // appears crossed out.
        binding.wholeSubTitle.getPaint().setFlags(binding.wholeSubTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void bindBuyOutPrice(BuyOutPriceInfo data) {
        // With null data the box is hidden if it was ever inflated; if it never was, the stub
        // stays uninflated and nothing shows.
        if(data == null) {
            if (binding != null) {
                binding.getRoot().setVisibility(View.GONE);
            }

            return;
        }

        // Detail -Buyall COINS Exposure 书详情页购买全部金币框
        try {
            // Exposure reporting has its own try block so a failure there is logged and the box is
            // still bound.
            AnalyticsSa.reportExposureByTrackJson(NdAction.getTrackPath(data.href), null);
        } catch (Exception e) {
            Log.s(e);
        }
        ensureBinding();
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.wholeBookDis.setText(data.discountStr);
        // An empty or null discount string hides the discount label instead of leaving a blank
        // one.
        binding.wholeBookDis.setVisibility(TextUtils.isEmpty(data.discountStr) ? View.GONE : View.VISIBLE);

        binding.wholeTitle.setText(data.coins);
        binding.wholeSubTitle.setText(data.origin_Coin);
        binding.getRoot().setTag(R.id.style_click_wrap_data, data.href);
    }

    @SensorsDataInstrumented
    private void onWholeClick(View view) {
        // The action runs only when isActionAllowed(id, 1000) returns true. Otherwise the click is
        // only tracked.
        if (!FrameUtils.isActionAllowed(view.getId(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String href = "";

        // The instanceof check leaves href empty when the tag is missing or not a string, and an
        // empty href ends the click after tracking.
        if (view.getTag(R.id.style_click_wrap_data) instanceof String) {
            href = (String) view.getTag(R.id.style_click_wrap_data);
        }

        if (TextUtils.isEmpty(href)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        ActionFactory.startActionFromViewWithHandler(view, href, actionHandler);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void release(){
        if(actionHandler!=null){
            actionHandler.removeCallbacksAndMessages(null);
            actionHandler = null;
        }
    }

    public void setListener(IWholeListener listener) {
        this.listener = listener;
    }

    public interface IWholeListener {
        public void onSuccess();
    }
}

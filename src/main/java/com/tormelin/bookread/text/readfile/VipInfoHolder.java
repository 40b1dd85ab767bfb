package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.analytics.AnalyticsListener;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.inflate.AsyncLoadResult;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.localprice.LocalPriceHelper;

import java.util.function.BooleanSupplier;

/**
 * The panel of a membership offer (StoreSvipDto), inflated from its stub when it gets an offer:
 * title, subtitle and the button's price. Shown selected while its enable checker says so; tells
 * its listener of each offer it shows. Display mode 2: subscribed already; 4 and 5: the VIP styles.
 */
public class VipInfoHolder extends AsyncLoadResult<StoreSvipDto> implements VipInfoCallbackHost {
    public CountdownView.CountdownListener<CustomCountDowView> countdownCallback;
    private VipInfoListener vipInfoListener;
    private BooleanSupplier enableChecker;
    private AnalyticsListener analyticsListener;
    private int displayMode;
    private TextView titleTv;
    private TextView subTitleTv;
    private TextView priceTv;

    public VipInfoHolder(AsyncViewStub stub) {
        super(stub);
    }

    public void setVipInfoListener(VipInfoListener listener) {
        this.vipInfoListener = listener;
    }

    public void setEnableChecker(BooleanSupplier checker) {
        this.enableChecker = checker;
    }

    public void setAnalyticsListener(AnalyticsListener listener) {
        this.analyticsListener = listener;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getViewType() {
        return displayMode;
    }

    public View getRootView() {
        return getView();
    }

    /** Shows the panel selected while its enable checker says so (the list's selection). */
    public void notifySelected() {
        View view = getView();
        if (view != null) {
            view.setSelected(enableChecker != null && enableChecker.getAsBoolean());
        }
    }

    public void notifyDetach() {
        if (analyticsListener != null && getView() != null) {
            analyticsListener.report();
        }
    }

    public void onRecycled() {
        onRecycle();
    }

    @Override
    protected void initView(@NonNull View view) {
        super.initView(view);
        titleTv = view.findViewById(R.id.title_tv);
        subTitleTv = view.findViewById(R.id.sub_title_tv);
        priceTv = view.findViewById(R.id.price_tv);
    }

    @Override
    protected void bindData(View view, StoreSvipDto vip) {
        titleTv.setText(vip.title);
        subTitleTv.setText(vip.subTitleIsPrice ? LocalPriceHelper.INSTANCE.getPriceText(vip.subTitle, vip.itemId, vip.code) : vip.subTitle);
        priceTv.setText(vip.btnTextIsPrice ? LocalPriceHelper.INSTANCE.getPriceText(vip.btnText, vip.itemId, vip.code) : vip.btnText);
        notifySelected();
        if (vipInfoListener != null) {
            vipInfoListener.onUpdate(this);
        }
    }
}

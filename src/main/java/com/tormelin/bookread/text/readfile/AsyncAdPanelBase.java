package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.analytics.AnalyticsListener;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.inflate.AsyncLoadResult;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.localprice.LocalPriceHelper;

import java.util.function.BooleanSupplier;

import callback.ItemCallback;

/**
 * The panel of a card offer (a CardInfo), inflated from its stub when it gets a card: title, the
 * daily price text and the price. It shows as enabled while its enable checker says so, and tells
 * its callback once a card is bound. Display mode 2: the offer is subscribed already.
 */
public class AsyncAdPanelBase extends AsyncLoadResult<Response_3708.CardInfo> {
    protected final CountdownView.CountdownListener<CustomCountDowView> countDownListener;
    private int displayMode;
    private BooleanSupplier enableChecker;
    private AnalyticsListener analyticsListener;
    private ItemCallback<Response_3708.CardInfo, AsyncLoadResult<Response_3708.CardInfo>> callBack;
    private int cardStyle;
    private TextView titleTv;
    private TextView subTitleTv;
    private TextView priceTv;

    public AsyncAdPanelBase(AsyncViewStub stub, CountdownView.CountdownListener<CustomCountDowView> listener) {
        super(stub);
        this.countDownListener = listener;
    }

    public void setCardStyle(int cardStyle) {
        this.cardStyle = cardStyle;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setEnableChecker(BooleanSupplier checker) {
        this.enableChecker = checker;
    }

    public void setAnalyticsListener(AnalyticsListener listener) {
        this.analyticsListener = listener;
    }

    public void setCallBack(ItemCallback<Response_3708.CardInfo, AsyncLoadResult<Response_3708.CardInfo>> callBack) {
        this.callBack = callBack;
    }

    public int getViewType() {
        return cardStyle;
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
    protected void bindData(View view, Response_3708.CardInfo card) {
        titleTv.setText(card.title);
        subTitleTv.setText(card.avgPriceForDayStr);
        priceTv.setText(LocalPriceHelper.INSTANCE.getPriceText(card.priceTitleFloat, card.itemId, card.code));
        // Shown selected while the list has this offer selected.
        notifySelected();
        if (callBack != null) {
            callBack.onLoaded(this);
        }
    }
}

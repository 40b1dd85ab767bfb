/*
 * Abstract base for a chapter payment panel that renders a shop response and passes user actions
 * on to a PayPanelListener. bindData picks a default third-party pay method and hands it to the
 * showPayInfo hook; selectPayInfo records a new choice and renders again. bindHolder sends a
 * clicked bundle row to the charge, SVIP/VIP, bonus or "more" handler. Each purchase handler
 * attaches getSelectedPayInfo and the response's paySource before calling the listener.
 * reportExposure and scheduleRefresh cover analytics and a delayed refresh.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.analytics.AnalyticsConstants;
import com.tormelin.beandata.response.Response_3708.CardInfo;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_20002_NewShopScreen;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.common.Refreshable;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.frame.DensityUtils;
import com.tormelin.frame.UiThreadHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class ChapterPayPanel extends BasePayHolder<Response_20002_NewShopScreen> {

    protected boolean isWideScreen = false;
    protected PayPanelListener listener;
    /**
     * Static, so one choice is shared by every panel instance and outlives any single bind; -1
     * means nothing has been chosen yet.
     */
    public static int selectedPayIndex = -1;
    public ChapterPayPanel(ViewStub viewStub, PayPanelListener listener) {
        super(viewStub);
        int[] screenSize = DensityUtils.getScreenSize();
        // Ratio of the second screen dimension to the first: {1080, 2340} gives 2.17 and counts as
        // wide, while {1080, 1920} gives 1.78 and does not.
        isWideScreen = (screenSize[1] * 1f / screenSize[0]) > 1.9f;
        this.listener = listener;
    }

    @Override
    protected void initView(View contentView) {
    }

    @Override
    protected void bindData(View v, final Response_20002_NewShopScreen response) {
        ArrayList<ThirdPayInfo> payInfoList = response.payInfoList;
        // When the list is null or empty, defaultInfo stays null and showPayInfo still runs, so
        // subclasses must accept a null pay info.
        boolean hasPayInfoList = payInfoList != null && !payInfoList.isEmpty();

        ThirdPayInfo defaultInfo = null;
        if(hasPayInfoList){
            defaultInfo = payInfoList.get(0);
            // An out-of-range stored index falls back to the first entry: with 3 entries and
            // selectedPayIndex 5, entry 0 is used.
            if(selectedPayIndex > -1 && selectedPayIndex < payInfoList.size()){
                defaultInfo = payInfoList.get(selectedPayIndex);
            }
        }
        showPayInfo(v, response, defaultInfo);
    }


    // Hook for subclasses to render the panel with the chosen pay info.
    protected void showPayInfo(View contentView,final Response_20002_NewShopScreen response,ThirdPayInfo payInfo) {

    }

    /**
     * Runs refresh() on this panel one second later, posted against its view. The weak reference
     * stops the pending runnable from keeping the panel alive; if the panel has been collected,
     * the task does nothing.
     */
    protected void scheduleRefresh(){
        final WeakReference<ChapterPayPanel> ref = new WeakReference<>(this);
        UiThreadHelper.postDelayed(view, new Runnable() {
            @Override
            public void run() {
                Refreshable p = ref.get();
                if(p != null){
                    p.refresh();
                }
            }
        }, 1000);
    }

    /**
     * The base returns null, so the click handlers pass a null pay info to the listener unless a
     * subclass overrides this.
     */
    protected ThirdPayInfo getSelectedPayInfo(){
        return null;
    }

    protected void bindHolder(final PayCoinBundleAdapter.BundleHolder holder){
        if(holder == null){
            return;
        }
        final View v = holder.getItemView();
        final RechargeMixingAreaVo vo = holder.getItem();

        // The spacer and "more" rows are sentinel instances compared by identity, so an equal but
        // separate object is treated as a normal item.
        if(vo == PayCoinBundleAdapter.SPACER_ITEM){
            return;
        }

        // "More" rows end here and skip the purchase handlers below.
        if (vo == PayCoinBundleAdapter.MORE_CHARGE_ITEM || vo == PayCoinBundleAdapter.MORE_CHARGE_2_ITEM) {
            onEmptyPayClick(v);
            return;
        }

        // These checks are independent rather than else-if, so an item carrying, say, both a
        // chargeItem and an svip fires both handlers in this order.
        if(vo.chargeItem != null){
            onChargeItemClick(v, vo.chargeItem);
        }

        if(vo.svip != null){
            onSvipClick(v, vo.svip);
        }

        // VIP offers go through the same SVIP path and listener method.
        if(vo.vip != null){
            onSvipClick(v, vo.vip);
        }

        if (vo.newBonus != null) {
            onBonusClick(v, vo.newBonus);
        }
    }

    protected void reportExposure(PayCoinBundleAdapter.BundleHolder payCoinBundleViewHolder){
        RechargeMixingAreaVo vo = payCoinBundleViewHolder.getItem();
        // Sentinel rows and empty holders are never reported; for other rows the left time comes
        // from the charge item, or 0 when there is none.
        if(vo == null || vo == PayCoinBundleAdapter.SPACER_ITEM || vo == PayCoinBundleAdapter.MORE_CHARGE_ITEM|| vo == PayCoinBundleAdapter.MORE_CHARGE_2_ITEM){
            return;
        }
        reportSensorsData(payCoinBundleViewHolder.getItemView(),  vo.getRechargeSensorsData(), vo.chargeItem != null ? vo.chargeItem.getActLeftTime() : 0, AnalyticsConstants.Recharge.ELEMENT_ID);
    }

    protected void onChargeItemClick(View v, ChargeItem_3707 item){
        if(item == null){
            return;
        }

        ThirdPayInfo payInfo = getSelectedPayInfo();

        if(listener != null){
            listener.onChargeItemPay(v,item,payInfo,data != null ? data.paySource : "");
        }
    }

    /**
     * Unlike the charge and bonus handlers, which fall back to an empty paySource, this one sends
     * nothing when no response is bound.
     */
    protected void onSvipClick(View v,StoreSvipDto dto){
        Response_20002_NewShopScreen response = getData();
        if(response == null){
            return;
        }

        ThirdPayInfo payInfo = getSelectedPayInfo();
        if(listener != null){
            listener.onSvipPayClick(v,dto,payInfo,response.paySource);
        }
    }

    protected void onEmptyPayClick(View v){
        if(listener != null){
            listener.onEmptyPayClick(v);
        }
    }

    protected void onBonusClick(View v ,CardInfo info){
        ThirdPayInfo payInfo = getSelectedPayInfo();

        if(listener != null){
            listener.onBonusPay(v,info,payInfo,data != null ? data.paySource : "");
        }
    }

    protected void selectPayInfo(ThirdPayInfo payInfo, int selectPosition){
        // The index is stored before the data check, so a choice made before any response arrives
        // is still applied by the next bindData.
        selectedPayIndex = selectPosition;
        Response_20002_NewShopScreen response = getData();
        if(response == null){
            return;
        }

        showPayInfo(view,response, payInfo);
    }

    protected void reportSensorsData(View v,String rechargeSensorsData, int leftTime, String pageColumnId) {
        if(listener != null){
            listener.onSensorsReport(v,rechargeSensorsData,leftTime,pageColumnId);
        }
    }

    protected CountdownView.CountdownListener<CustomCountDowView> countDownListener;
    public void setCountDownListener(CountdownView.CountdownListener<CustomCountDowView> countDownListener) {
        this.countDownListener = countDownListener;
    }
    public void setListener(PayPanelListener listener) {
        this.listener = listener;
    }

    /**
     * In this class the panel calls onChargeItemPay, onSvipPayClick, onEmptyPayClick, onBonusPay
     * and onSensorsReport.
     */
    public interface PayPanelListener extends ChapterPayCallbacks.PageListener{

        void onTimeTick(long countDown);

        void onCountdownFinish(long countDown);

        void onTipsUpdate(ArrayList<String> tips);

        void onFreeTipsUpdate(ArrayList<String> freeTips);

        void onPayTipsUpdate(ArrayList<String> payTips);

        void onChapterSvipClick(SvipCardHolder svipCardHolder, ThirdPayInfo payInfo, String paySource);

        void onSvipPayClick(View view, StoreSvipDto dto, ThirdPayInfo payInfo, String paySource);

        void onDismiss();

        void onChargeItemPay(View v,ChargeItem_3707 chargeItem, ThirdPayInfo payInfo,String source);

        void onEmptyPayClick(View v);

        void onSensorsReport(View v, String sensorsData, int leftTime, String elementId);

        void onChargeBonusPay(View v, ChargeBonus bonus, ThirdPayInfo payInfo,String source);

        void onBonusPay(View v, CardInfo info, ThirdPayInfo payInfo,String source);
    }
}

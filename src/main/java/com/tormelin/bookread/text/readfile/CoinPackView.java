package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.response.Response_20002_NewShopScreen;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.beandata.shop.RechargeMixingAreaVo;
import com.tormelin.bookread.R;

import java.util.ArrayList;
import java.util.List;

import callback.ItemCallback;

/**
 * The coin packs of the half-screen recharge (the shop of its 200182 reply): the packs of the
 * shop's mixing area that the chosen pay way sells, two a row, and "more top-up options". A tapped
 * pack goes to the listener to be paid (ChapterPayPanel.bindHolder); "more" opens the coin shop.
 */
public class CoinPackView extends ChapterPayPanel {
    private final boolean inChargeDialog;
    private PayCoinBundleAdapter adapter;

    public CoinPackView(ViewStub viewStub, boolean inChargeDialog) {
        super(viewStub, null);
        this.inChargeDialog = inChargeDialog;
    }

    @Override
    protected void initView(View contentView) {
        RecyclerView list = contentView.findViewById(R.id.coin_bundles);
        GridLayoutManager layoutManager = new GridLayoutManager(contentView.getContext(), 2, RecyclerView.VERTICAL, false);
        adapter = new PayCoinBundleAdapter(contentView.getContext(), new ItemCallback<RechargeMixingAreaVo, PayCoinBundleAdapter.BundleHolder>() {
            @Override
            public void onItemClick(PayCoinBundleAdapter.BundleHolder holder) {
                bindHolder(holder);
            }

            @Override
            public void onItemExpose(PayCoinBundleAdapter.BundleHolder holder) {
                reportExposure(holder);
            }
        }, layoutManager, !inChargeDialog);
        adapter.setCountDownListener(countDownListener);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        contentView.findViewById(R.id.more_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyPayClick(v);
            }
        });
    }

    @Override
    protected void showPayInfo(View contentView, Response_20002_NewShopScreen response, ThirdPayInfo payInfo) {
        List<RechargeMixingAreaVo> packs = RechargePayHelper.filterMixingAreas(response.mixingArea, payInfo);
        adapter.setDataArray(packs == null ? new ArrayList<RechargeMixingAreaVo>() : packs);
        adapter.notifyDataSetChanged();
        contentView.findViewById(R.id.more_charge).setVisibility(response.shopEntranceIsShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected ThirdPayInfo getSelectedPayInfo() {
        Response_20002_NewShopScreen response = getData();
        if (response == null || response.payInfoList == null || response.payInfoList.isEmpty()) {
            return null;
        }
        int index = selectedPayIndex > -1 && selectedPayIndex < response.payInfoList.size() ? selectedPayIndex : 0;
        return response.payInfoList.get(index);
    }
}

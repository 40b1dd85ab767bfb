/*
 * Shows a bottom popup for buying a range of chapters of one book at once, with a list of purchase
 * options, the reader's balance, an auto-buy toggle and one buy button. setBatchData passes the
 * server response to BatchViewHolder, which fills the list, preselects an option and redraws the
 * button text. The popup and its holder share the adapter's current selection through
 * getFirstBatchInfo, so the buy button always acts on the last selected option. Clicking buy
 * either starts the purchase directly or opens a recharge action and buys after a recharge-success
 * message. The constructor wires listeners through getViewHolder().binding, so it depends on the
 * holder's bindView having run during super(context).
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.ExposeHelper;
import com.tormelin.analytics.TrackPositionHelper;
import com.tormelin.beandata.batchchapter.MulityCore2Info;
import com.tormelin.beandata.batchchapter.Response_10112;
import com.tormelin.bookread.setting.read.AbsReadViewHolder;
import com.tormelin.bookread.text.BookService;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.net.JsonResolver;
import com.tormelin.reader.batch.ChapterBatchAdapter;
import com.tormelin.reader.ndaction.RechargeCoinNdAction;
import com.jr.cdxs.stories.R;

import java.util.List;

import reader.changdu.com.reader.databinding.PopChapterBatchBuyV2Binding;

public class ChapterBatchBuyPop extends DownUpPopupWindow<ChapterBatchBuyPop.BatchViewHolder> {
    /**
     * Last response passed to setBatchData; the view holder renders it.
     */
    private Response_10112 batchData;
    private String chapterId;
    private String bookId;
    /**
     * Told only of successful purchases from doBatchBuy; may be null, which each call checks.
     */
    private BookService.BatchBuyListener buyListener;

    /**
     * bookId goes to both the purchase and the auto-buy request; chapterId goes only to the
     * purchase.
     */
    public ChapterBatchBuyPop(Context context, String bookId, String chapterId) {
        super(context);
        this.bookId = bookId;
        this.chapterId = chapterId;
        setupListeners();
    }

    @Override
    protected BatchViewHolder createViewHolder() {
        return new BatchViewHolder();
    }

    public void setBuyListener(BookService.BatchBuyListener batchBuyListener) {
        this.buyListener = batchBuyListener;
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.pop_chapter_batch_buy_v2, null);
    }

    /**
     * Returns quietly when the context is invalid, the holder is missing or no option is selected.
     * multiBuy is false for a direct buy and true when called after a recharge. The selected
     * option's value becomes typeValue, which tells the purchase which range to buy.
     */
    private void doBatchBuy(boolean multiBuy) {
        if (Utils.isContextInvalid(context)) return;
        BatchViewHolder viewHolder = getViewHolder();
        if (viewHolder == null) return;
        MulityCore2Info info = viewHolder.getFirstBatchInfo();
        if (info == null) return;
        BookService.BatchBuyInfo batchBuyInfo = new BookService.BatchBuyInfo();
        batchBuyInfo.multiBuy = multiBuy;
        batchBuyInfo.bookId = bookId;
        batchBuyInfo.chapterId = chapterId;
        batchBuyInfo.typeValue = info.value;
        // The callback forwards success, together with the result file path, to buyListener.
        BookService.startBatchBuy(getRootActivity(context),batchBuyInfo, new BookService.BatchBuyListener(){

            @Override
            public void onSuccess(BookService.BatchBuyInfo info, String filePath) {
                if (buyListener != null) {
                    buyListener.onSuccess(info,filePath);
                }
            }

            @Override
            public void onFailure(BookService.BatchBuyInfo info) {
                // Failures fall back to the interface's default onFailure; buyListener is not
                // called.
                BookService.BatchBuyListener.super.onFailure(info);
            }
        });
    }

    private void setupListeners() {
        getViewHolder().binding.autoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs only when isActionAllowed returns true for this view within 500
                // ms. This is the same guard used on the other clicks, but with a shorter window
                // than the buy button.
                if (FrameUtils.isActionAllowed(v.getId(), 500)) {
                    // The view's selection flips first, then the new state is sent as 1 for on or
                    // 0 for off. For example, an unselected toggle becomes selected and sends
                    // StateType 1.
                    boolean selected = !v.isSelected();
                    v.setSelected(selected);
                    updateAutoBuyStatus(bookId, selected ? 1 : 0);
                }
            }
        });
        // The buy button ignores repeat taps within 1000 ms and acts on the currently selected
        // option.
        getViewHolder().binding.bottomViewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FrameUtils.isActionAllowed(v.getId(), 1000)) {
                    return;
                }

                MulityCore2Info firstInfo = getViewHolder().getFirstBatchInfo();
                if (firstInfo == null) {
                    return;
                }
                // Only status 2 and status 3 do anything; any other value leaves the tap with no
                // effect.
                if (firstInfo.batchBuyStatus == 2) {// buy directly
                    doBatchBuy(false);
                } else if (firstInfo.batchBuyStatus == 3) {// recharge first, then buy
                    // chargeUrl is run as an action. The handler reacts only to the
                    // recharge-success message and then buys with multiBuy true, so a cancelled
                    // recharge buys nothing.
                    ActionFactory.startActionFromViewWithHandler(v, firstInfo.chargeUrl, new NdActionHandler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == NdAction.ACTION_RECHARGE_SUCCESS_WHAT) {
                                doBatchBuy(true);
                            }
                        }
                    });
                }

            }
        });
        getViewHolder().binding.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 dismiss();
            }
        });
        // When a scroll settles, exposure of the visible rows is reported under the same position
        // module that bindData uses for the first display.
        getViewHolder().binding.batchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ExposeHelper.postExpose(recyclerView, TrackPositionHelper.buildPositionModule(50600400L, ""));
                }
            }
        });
    }

    /**
     * Call this after construction. A null response is stored, but bindData ignores it and leaves
     * the views as they were.
     */
    public void setBatchData(Response_10112 batchData) {
        this.batchData = batchData;
        this.getViewHolder().bindData(batchData);
    }

    /**
     * Builds a URL signed with request code 7001 that carries the book id, ActType 19 and the new
     * state. The request is silent and its response class is Void, so the result is not shown or
     * used here.
     */
    public void updateAutoBuyStatus(String bookId, int status) {
        UrlCreator creator = new UrlCreator();
        creator.put("ID", bookId);
        creator.put("ActType", 19);
        creator.put("StateType", status);
        String url = creator.buildSignedUrl(7001);
        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Void.class)
                .silent(true)
                .url(url)
                .requestCode(7001)
                .resolver(JsonResolver.class)
                .request();
    }

    /**
     * Owns the list adapter and the view binding, both set in bindView. Every color and shape in
     * the popup is picked for day or night mode when the view is bound.
     */
    public static class BatchViewHolder extends AbsReadViewHolder {
        ChapterBatchAdapter adapter;
        PopChapterBatchBuyV2Binding binding;

        @Override
        public void bindView(View view) {
            super.bindView(view);
            adapter = new ChapterBatchAdapter(view.getContext());
            // A tapped row carries its option in a view tag. The click reports the row's track
            // position, makes that option the selection, redraws the whole list and then the
            // button text, and ignores repeat taps within 500 ms.
            adapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FrameUtils.isActionAllowed(v.getId(), 500)) {
                        Object ware = v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
                        if (ware instanceof MulityCore2Info) {
                            MulityCore2Info info = (MulityCore2Info) ware;

                            AnalyticsSa.reportClickPosition(info.trackPosition);

                            adapter.setSelectItem(info);
                            adapter.notifyDataSetChanged();
                            refreshButtons();
                        }
                    }
                }
            });
           // The binding is created after the adapter so that the next lines can attach the
           // adapter to the list.
           binding = PopChapterBatchBuyV2Binding.bind(view);
            binding.batchList.setLayoutManager(new LinearLayoutManager(view.getContext()));
            binding.batchList.setAdapter(adapter);

            // isDay chooses every day or night color and drawable below.
            boolean isDay = BookReadUtils.isSettingEnabledForView(view);
            //background
            final int radius_12 = DimenUtils.dpToPx(12);
            // The eight values are read as GradientDrawable corner radii, an x/y pair per corner
            // starting top-left and going clockwise, so only the top two corners get a 12 dp
            // rounding.
            GradientDrawable pupBg = GradientDrawableFactory.createSolidRadii(rootView.getContext(),
                    isDay? Color.WHITE: Color.parseColor("#252525"),
                    new float[] { radius_12, radius_12, radius_12, radius_12,
                    0, 0, 0, 0 });
            ViewCompat.setBackground(binding.getRoot(), pupBg);

            final int radius_12_fk = DimenUtils.dpToPx(12);
            // In night mode both gradient stops are transparent, so the top band shows only in day
            // mode.
            int[] gradient_bg = new int[] { isDay? Color.parseColor("#FFEDE4"): Color.TRANSPARENT, isDay?Color.WHITE:Color.TRANSPARENT };
            GradientDrawable topBg = GradientDrawableFactory.createGradientRadii(rootView.getContext(),
                    gradient_bg, GradientDrawable.Orientation.TOP_BOTTOM,
                    new float[] { radius_12_fk, radius_12_fk, radius_12_fk, radius_12_fk,
                    0, 0, 0, 0 });
            ViewCompat.setBackground(binding.topViewBg, topBg);

            final int radius_24 = DimenUtils.dpToPx(24);
            int[] bottom_bg =
                    isDay?
                            new int[] { Color.parseColor("#f52e69"), Color.parseColor("#ff2120") }:
                            new int[] { Color.parseColor("#931C3F"), Color.parseColor("#991413") };
            // All four corners get 24 dp, which gives the buy button a pill shape.
            GradientDrawable bottomBg = GradientDrawableFactory.createGradientRadii(rootView.getContext(),
                    bottom_bg, GradientDrawable.Orientation.LEFT_RIGHT,
                    new float[] { radius_24, radius_24, radius_24, radius_24,
                    radius_24, radius_24, radius_24, radius_24 });
            ViewCompat.setBackground(binding.bottomViewBg, bottomBg);

            final int iconId = R.drawable.whole_book_buy_dialog_close_icon;
            int iconColor = Color.parseColor(isDay?"#cb6767":"#deffffff");
            Drawable tintIcon = GradientDrawableFactory.tintDrawableRes(binding.getRoot().getContext(),iconColor, iconId);
            binding.close.setImageDrawable(tintIcon);

            final int hot_radius = DimenUtils.dpToPx(11);
            int[] hot_bottom_bg = isDay?
                    new int[] { Color.parseColor("#ffe3b9"), Color.parseColor("#ffc684") }:
                    new int[] { Color.parseColor("#b2a083"), Color.parseColor("#a9804f") };
            // The hot badge rounds its top-left, top-right and bottom-right corners by 11 dp and
            // keeps the bottom-left corner square.
            GradientDrawable hotBg = GradientDrawableFactory.createGradientRadii(rootView.getContext(),
                    hot_bottom_bg, GradientDrawable.Orientation.LEFT_RIGHT,
                    new float[] { hot_radius, hot_radius, hot_radius, hot_radius,
                    hot_radius, hot_radius, 0, 0 });
            ViewCompat.setBackground(binding.hot, hotBg);
            binding.noDateImg.setAlpha(isDay? 1: 0.5f);
            // The state drawable shows the closed icon when autoBuy is unselected and the opened
            // icon when it is selected. It follows bindData's setSelected and the click toggle.
            Drawable autoBuy = GradientDrawableFactory.createSelectedState(isDay?
                ResourceExtractor.getDrawable4(R.drawable.batch_auto_buy_closed_day):
                ResourceExtractor.getDrawable4(R.drawable.batch_auto_buy_closed_night),
                isDay? ResourceExtractor.getDrawable4(R.drawable.batch_auto_buy_opened_day):
                ResourceExtractor.getDrawable4(R.drawable.batch_auto_buy_opened_night));
            binding.autoBuy.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, autoBuy,null);
            binding.autoBuy.setCompoundDrawablePadding(DimenUtils.dpToPx(7));

            // Applied after the backgrounds above, passing true for night mode.
            ViewModeWorker.applyModeRecursive(binding.getRoot(), !isDay);
        }

        /**
         * Does nothing when no option is selected; otherwise it fits the button lines and the hot
         * badge to the selected option.
         */
        private void refreshButtons() {
            MulityCore2Info info = getFirstBatchInfo();
            if(info != null) {
                String firstText = info.btnTextFirstLine;
                NdActionUtils.ActionEntity entity = NdActionUtils.ActionEntity.parse(info.chargeUrl);
                String productId = RechargeCoinNdAction.getItemId(entity);
                // The first line is run through the local price lookup only when it is flagged as
                // a price and a product id can be parsed from chargeUrl. Otherwise the raw text is
                // shown.
                String realPrice = !info.btnTextFirstLineIsPrice || TextUtils.isEmpty(productId) ? firstText : LocalPriceHelper.INSTANCE.getPriceText(firstText, productId, 12);
                binding.btnFirstText.setText(realPrice);
                // Visibility is tested on the raw first line, not on the localized price.
                binding.btnFirstText.setVisibility(TextUtils.isEmpty(info.btnTextFirstLine) ? View.GONE : View.VISIBLE);
                binding.btnSecondText.setText(info.btnTextSecondText);
                binding.btnSecondText.setVisibility(TextUtils.isEmpty(info.btnTextSecondText) ? View.GONE : View.VISIBLE);

                // The set is cloned from the live layout so that every other constraint is kept.
                // Only the bottom anchor of the first line changes.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(binding.getRoot());
                // With no second line, the first line anchors to the button's bottom; otherwise it
                // sits on top of the second line.
                if (TextUtils.isEmpty(info.btnTextSecondText)) {
                    constraintSet.connect(binding.btnFirstText.getId(), ConstraintSet.BOTTOM, binding.bottomViewBg.getId(), ConstraintSet.BOTTOM);
                } else {
                    constraintSet.connect(binding.btnFirstText.getId(), ConstraintSet.BOTTOM, binding.btnSecondText.getId(), ConstraintSet.TOP);
                }
                constraintSet.applyTo(binding.getRoot());
                binding.hot.setVisibility(info.isHot ? View.VISIBLE : View.GONE);
            }
        }

        public void bindData(Response_10112 data) {
            // A null response is ignored.
            if (data == null) return;
            //auto buy
            boolean showAutoBuy = data.status != 2;
            binding.autoBuy.setVisibility(showAutoBuy? View.VISIBLE : View.GONE);
            binding.autoBuy.setSelected(data.status == 1);
            binding.balanceCoinTv.setText(String.valueOf(data.userCoins));
            binding.balanceGiftMoneyTv.setText(String.valueOf(data.giftMoney));

            // The list appears only when there is no free message and at least one option;
            // otherwise the empty state shows freeMessage.
            if (TextUtils.isEmpty(data.freeMessage) && data.batchBuyTypeList != null && !data.batchBuyTypeList.isEmpty()) {
                setContentVisible(true);
                // Sets the list height from a row count: one option gives 3 × 73 dp = 219 dp, two
                // or more give 5 × 73 dp = 365 dp.
                int listRow = data.batchBuyTypeList.size() == 1 ? 3 : 5;
                ViewGroup.LayoutParams layoutParams = binding.batchList.getLayoutParams();
                layoutParams.height = listRow * DimenUtils.dpToPx(73);
                // The first option marked isDefault is preselected; if none is marked, the first
                // option is used.
                MulityCore2Info select = null;
                for (MulityCore2Info bean : data.batchBuyTypeList) {
                    if (bean.isDefault) {
                        select = bean;
                        break;
                    }
                }
                select = select != null ? select : data.batchBuyTypeList.get(0);
                // The selection is set before the data so that the first draw already shows it.
                adapter.setSelectItem(select);
                adapter.setDataArray(data.batchBuyTypeList, false);
                // Reports exposure for the rows visible on first display, because no scroll has
                // happened yet.
                ExposeHelper.postExpose(binding.batchList, TrackPositionHelper.buildPositionModule(50600400L, ""));
                refreshButtons();
            } else {
                setContentVisible(false);
                binding.noDateTitle.setText(data.freeMessage);
            }
        }

        /**
         * Returns the first selected option, or null when the adapter has no selection or returns
         * a null list.
         */
        public MulityCore2Info getFirstBatchInfo() {
            List<MulityCore2Info> batchList = adapter.getSelectItems();
            return batchList != null && !batchList.isEmpty() ? batchList.get(0) : null;
        }

        /**
         * The option list and the empty state are exclusive; exactly one of the two groups is
         * visible.
         */
        public void setContentVisible(boolean visible) {
            binding.batchGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
            binding.noDataGroup.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }
}

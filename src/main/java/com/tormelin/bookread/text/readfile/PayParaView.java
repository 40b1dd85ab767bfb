package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.Response20018Wapper;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.ChapterPreviewHelper;
import com.tormelin.common.ChapterUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * The unlock panel at the end of a locked chapter's preview (pooled per screen, shown by
 * PayInfoParagraph): the price of the chapter (20018), the reader's coins, the offer to unlock it
 * by watching an ad (20018 admobAdNew, WatchAdsPayHolder) and an unlock button. The button tells the screen
 * (a PayInfoListener) to buy the chapter; with the auto-buy box ticked the book's next chapters are
 * bought without asking (ChapterUtils' buy-no-hint list).
 */
public class PayParaView extends FrameLayout {

    private final TextView priceView;
    private final TextView balanceView;
    private final TextView unlockView;
    private final CheckBox autoBuyView;
    private final WatchAdsPayHolder adPanel;
    private BookChapterInfo chapterInfo;
    private PayInfoParagraph paragraph;

    public PayParaView(Context context) {
        this(context, null);
    }

    public PayParaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        column.setPadding(pad, pad, pad, pad);
        priceView = new TextView(context);
        priceView.setGravity(Gravity.CENTER);
        balanceView = new TextView(context);
        balanceView.setGravity(Gravity.CENTER);
        unlockView = new TextView(context);
        unlockView.setId(R.id.pay_para_unlock);
        unlockView.setGravity(Gravity.CENTER);
        unlockView.setPadding(pad, pad / 2, pad, pad / 2);
        unlockView.setText(R.string.unlock_now);
        autoBuyView = new CheckBox(context);
        autoBuyView.setId(R.id.pay_para_auto_buy);
        autoBuyView.setText(R.string.auto_buy_next);
        autoBuyView.setChecked(true);
        autoBuyView.setOnCheckedChangeListener((box, checked) -> {
            if (paragraph != null) { // the page draws the box from the panel's hidden view: the page is drawn again
                paragraph.invalidateView();
            }
        });
        unlockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unlock();
            }
        });
        column.addView(priceView);
        column.addView(balanceView);
        ViewStub adStub = new ViewStub(context, R.layout.layout_chapter_pay_watch_ads_new);
        column.addView(adStub, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, // the size of the layout's root
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())));
        adPanel = new WatchAdsPayHolder(adStub, new AdPanelBase.AdPanelListener() {
            @Override
            public void onWatchAd() { // the watched ad unlocked the chapter
                readOn(null);
            }

            @Override
            public void requestRedraw() {
                // the page draws the panel from its hidden view: the page is drawn again
                if (paragraph != null) {
                    paragraph.invalidateView();
                }
            }
        });
        column.addView(unlockView);
        column.addView(autoBuyView);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshSkin();
    }

    public void bindChapter(BookChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
        autoBuyView.setChecked(true); // as its paragraph's auto-unlock: a choice made on another chapter does not carry over
        showPayInfo();
        if (chapterInfo != null && !(chapterInfo.response instanceof Action_20018_Response)) {
            loadPayInfo(chapterInfo);
        }
    }

    /** What unlocking the chapter costs and the reader's coins (20018), kept on the chapter. */
    private void loadPayInfo(final BookChapterInfo info) {
        Map<String, String> params = new HashMap<>();
        params.put("BookId", info.bookId);
        params.put("ChapterId", info.getChapterId());
        HttpHelper.Companion.getInstance().newBuilder().responseClass(Response20018Wapper.class).resolver(JsonResolver.class)
                .url(UrlHelper.createUrl(ChapterPreviewHelper.ACTION_PREVIEW_BUY, params))
                .requestCode(ChapterPreviewHelper.ACTION_PREVIEW_BUY).silent(true)
                .callback(new HttpCallback<Response20018Wapper>() {
                    @Override
                    public void onPulled(@Nullable Response20018Wapper data) {
                        Action_20018_Response response = data == null || data.StatusCode != 10000 ? null : data.get();
                        if (response == null) {
                            return;
                        }
                        info.response = response;
                        int price = 0;
                        try {
                            price = Integer.parseInt(response.originalCoins);
                        } catch (NumberFormatException ignored) {
                        }
                        info.setPayInfo(price, response.money, response.giftMoney, info.getSensorsData(), response.userGroup, info.getPageStyle());
                        if (info == chapterInfo) {
                            showPayInfo();
                            paragraph.checkMeasuredHeight(); // the offer came: the panel is measured again
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                    }
                }).request();
    }

    private void showPayInfo() {
        Action_20018_Response response = chapterInfo != null && chapterInfo.response instanceof Action_20018_Response
                ? (Action_20018_Response) chapterInfo.response : null;
        if (response == null || TextUtils.isEmpty(response.message)) {
            priceView.setText(chapterInfo == null ? "" : chapterInfo.chapterName);
        } else {
            priceView.setText(response.message);
        }
        balanceView.setText(response == null || response.isShowUserBalance == 0 ? ""
                : getResources().getString(R.string.pay_para_balance, response.money, response.giftMoney));
        adPanel.setData(response == null ? null : response.admobAdNew);
        post(adPanel::clearCountdown); // the offer's cool-down since the last watch goes on (with its overlay), on the main thread
    }

    public void bindParagraph(PayInfoParagraph paragraph) {
        this.paragraph = paragraph;
    }

    /** The panel never grows past its page. */
    public boolean canOverflow() {
        return false;
    }

    public void attachToParent(ViewGroup parent) {
        if (getParent() == parent) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (parent != null) {
            parent.addView(this);
        }
    }

    public void refreshSkin() {
        int color = SettingContent.getInstance().getTextColor();
        priceView.setTextColor(color);
        balanceView.setTextColor(color);
        unlockView.setTextColor(color);
        autoBuyView.setTextColor(color);
        adPanel.refreshSkin();
    }

    public void onRecycle() {
        adPanel.onHide();
        chapterInfo = null;
        paragraph = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Asks the screen to buy the chapter (type 5: buy this one chapter and read on). Short of coins
     * (20018), the reply's charge link runs first (the half-screen recharge) and the chapter is
     * bought once it tells of a recharge.
     */
    void unlock() {
        if (autoBuyView.isChecked() && chapterInfo != null) {
            ChapterUtils.addBuyNoHintBook(chapterInfo.bookId);
        }
        Action_20018_Response response = chapterInfo != null && chapterInfo.response instanceof Action_20018_Response
                ? (Action_20018_Response) chapterInfo.response : null;
        readOn(response != null && !response.isMoneyEnough && response.forAmountNotEnough != null
                && !TextUtils.isEmpty(response.forAmountNotEnough.chargeUrl) ? response.forAmountNotEnough.chargeUrl : null);
    }

    /** Tells the screen to read on (type 5); a charge link, if any, runs first (the unlock short of coins). */
    private void readOn(String chargeUrl) {
        if (getContext() instanceof PayInfoListener) {
            PayInfoData data = new PayInfoData();
            data.type = 5;
            data.enabled = chargeUrl == null;
            data.visible = true;
            data.url = chargeUrl;
            ((PayInfoListener) getContext()).onPayUpdated(data);
        }
    }
}

/*
 * A pop-up for buying a whole book that shows the book name, cover, author, required coins and the
 * account balance, with recharge and confirm-buy buttons. bindData stores the book data and fills
 * the book fields, and updateUserInfo fills the balance separately. refreshView swaps between the
 * day and night layouts to match the current setting, reusing any layout it has already inflated
 * and rebinding the holder to it. The holder handles button clicks, calls the IFullListener and
 * then records each click with the Sensors Data tracking helper.
 */
package com.tormelin.content.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.common.data.FullBookData;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.reader.glideimageload.GlideLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FullBookPopupWindow extends DownUpPopupWindow<FullBookPopupWindow.FullViewHolder> implements View.OnClickListener {
    /**
     * Set by bindData and passed to onBuy, so it is null if confirm is clicked before bindData.
     */
    private FullBookData fullBookData;
    private IFullListener listener;
    /**
     * Cached layouts from createContentView and createNightView, reused by refreshView so a mode
     * switch does not inflate the same layout again.
     */
    private View dayView;
    private View nightView;


    public FullBookPopupWindow(Context context) {
        super(context);
    }

    protected View createNightView(Context context) {
        nightView = LayoutInflater.from(context).inflate(R.layout.night_full_buy_layout, null);
        return nightView;
    }


    @Override
    protected FullViewHolder createViewHolder() {
        return new FullViewHolder();
    }

    public void refreshView(){
        boolean isDayMode = SettingContent.getInstance().isDayMode();
        View view = null;
        // A non-null dayFlagView marks the currently bound day layout; the swap runs only when
        // this disagrees with the setting.
        if (isDayMode && getViewHolder().dayFlagView == null) {
            //将当前需要改变
            view = dayView;
            if (view == null) {
                view = createContentView(context);
            }
            setContentView(view);
        }
        if (!isDayMode && getViewHolder().dayFlagView != null) {
            view = nightView;
            if (view == null) {
                view = createNightView(context);
            }
            setContentView(view);
        }
        // Only a swapped layout is rebound; bindView locates views and sets listeners but does not
        // refill book or balance text.
        if (view != null) {
            getViewHolder().bindView(view);
        }
    }

    public void bindData(FullBookData fullBookData) {
        this.fullBookData = fullBookData;
        getViewHolder().bindBook(fullBookData);
    }

    public void setListener(IFullListener listener) {
        this.listener = listener;
    }

    public void updateUserInfo(UserInfoData userInfo){
        getViewHolder().bindUserInfo(userInfo);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The window's own onClick does no work and only records the click for tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public class FullViewHolder implements ViewHolder, View.OnClickListener {
        public View dayFlagView;
        TextView titleView;
        TextView rechargeView;
        ImageView coverView;
        TextView moneyView;
        TextView needMoneyView;
        TextView buyTipView;
        TextView bookNameView;
        TextView accountMoneyView;
        TextView authorView;

        @Override
        public void bindView(View view) {
            dayFlagView = view.findViewById(R.id.day_flag);
            titleView = view.findViewById(R.id.title);
            rechargeView = view.findViewById(R.id.recharge);
            coverView = view.findViewById(R.id.cover);
            moneyView = view.findViewById(R.id.money);
            needMoneyView = view.findViewById(R.id.need_money);
            buyTipView = view.findViewById(R.id.buy_tip);
            bookNameView = view.findViewById(R.id.book_name);
            accountMoneyView = view.findViewById(R.id.account_money);
            authorView = view.findViewById(R.id.author);

            // Looks up the "to_recharge" string by name at runtime; getIdentifier returns 0 when
            // it does not exist, in which case the button keeps the text from the layout.
            int titleRes = view.getContext().getResources().getIdentifier("to_recharge", "string", view.getContext().getPackageName());
            if (titleRes > 0) {
                rechargeView.setText(titleRes);
            }
            // The holder handles both buttons and dispatches on view id in its onClick.
            rechargeView.setOnClickListener(this);
            view.findViewById(R.id.confirm_buy).setOnClickListener(this);
        }


        public void bindBook(FullBookData fullBookData) {
            bookNameView.setText(fullBookData.bookName);
            // The cover loads through GlideLoader, with default_book_1 as the fallback image.
            GlideLoader.getInstance().pullForImageView(fullBookData.cover, R.drawable.default_book_1, coverView);
            authorView.setText(fullBookData.author);
            needMoneyView.setText(fullBookData.needCoin);

        }

        public void bindUserInfo(UserInfoData userInfo) {
            // String.valueOf makes setText treat the balance as text rather than as a resource id;
            // userInfo must be non-null.
            accountMoneyView.setText(String.valueOf(userInfo.money));
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.recharge) {
                if (listener != null) {
                    listener.onRecharge();
                }
            } else if (id == R.id.confirm_buy) {
                if (listener != null) {
                    listener.onBuy(fullBookData);
                }
            }
            // Tracking runs after the listener call, for any clicked view.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface IFullListener {
        void onRecharge();
        void onBuy(FullBookData data);
    }
    @Override
    protected View createContentView(Context context) {
        dayView = LayoutInflater.from(context).inflate(R.layout.day_full_buy_layout,null);
        return dayView;
    }
}

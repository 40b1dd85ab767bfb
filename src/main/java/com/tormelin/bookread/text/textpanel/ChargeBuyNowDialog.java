package com.tormelin.bookread.text.textpanel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.inflate.DialogViewStubHolder;

import java.util.Observable;
import java.util.Observer;

/**
 * The "buy now" offer shown when the reader leaves a book (200186's buyNowBackPop, the pay link
 * of the offer): buying starts the link, a recharge result is handed to the call back and closes
 * the dialog; closing it goes on leaving.
 */
public class ChargeBuyNowDialog extends BaseDialogFragmentWithViewHolder<String, ChargeBuyNowDialog.DialogViewHolder> {

    public interface CloseListener {
        void onClose();
    }

    private final Observer rechargeObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            DialogViewHolder holder = getViewHolder();
            if (holder != null && holder.callBack != null && arg instanceof GoogleRechargeObservable.GoogleResult) {
                holder.callBack.onRechargeResult((GoogleRechargeObservable.GoogleResult) arg);
            }
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleRechargeObservable.getInstance().addObserver(rechargeObserver);
    }

    @Override
    public void onDestroy() {
        GoogleRechargeObservable.getInstance().deleteObserver(rechargeObserver);
        super.onDestroy();
    }

    public static class DialogViewHolder extends DialogViewStubHolder<String> {
        private ChargeBuyNowCallBack callBack;
        private CloseListener closeListener;
        private TextView buyButton;

        public DialogViewHolder(FragmentActivity activity) {
            super(activity, R.layout.charge_buy_now_dialog_layout);
        }

        public void setCallBack(ChargeBuyNowCallBack callBack) {
            this.callBack = callBack;
        }

        public void setCloseListener(CloseListener closeListener) {
            this.closeListener = closeListener;
        }

        @Override
        protected void onViewInflated(@NonNull View view) {
            buyButton = view.findViewById(R.id.charge_buy_now_buy);
            view.findViewById(R.id.charge_buy_now_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyClose();
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });
        }

        @Override
        protected void bindView(View view, String action) {
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionFactory.startActionFromView(v, action);
                }
            });
        }
    }
}

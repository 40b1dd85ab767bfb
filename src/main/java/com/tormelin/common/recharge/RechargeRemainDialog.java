package com.tormelin.common.recharge;

import android.view.View;
import android.widget.TextView;

import com.tormelin.beandata.pay.Response_3709;
import com.tormelin.commonlib.dialog.BaseDialogFragment;

import reader.changdu.com.reader.R;

/**
 * The retention prompt after an unfinished pay: pay again, or leave.
 */
public class RechargeRemainDialog extends BaseDialogFragment {
    private View.OnClickListener onRechargeClickListener;
    private Response_3709 remainInfo;

    @Override
    public int getLayoutId() {
        return R.layout.recharge_remain_dialog_layout;
    }

    @Override
    public void initViews(View root) {
        TextView recharge = root.findViewById(R.id.remain_recharge);
        recharge.setOnClickListener(v -> {
            dismissSafely();
            if (onRechargeClickListener != null) {
                onRechargeClickListener.onClick(v);
            }
        });
        root.findViewById(R.id.remain_close).setOnClickListener(v -> dismissSafely());
    }

    public void setRemainInfo(Response_3709 remainInfo) {
        this.remainInfo = remainInfo;
    }

    public void setOnRechargeClickListener(View.OnClickListener listener) {
        this.onRechargeClickListener = listener;
    }

    public void setOutsideDismissEnable(boolean enable) {
        setCanceledOnTouchOutside2(enable);
    }

    public void setCancelEnable(boolean enable) {
        setBackCancelable(enable);
    }

    public void dismissSafely() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}

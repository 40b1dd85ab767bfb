/*
 * Shows sign-in rewards from a Response40046 in a non-cancelable dialog sized to 80% of the screen
 * width. onCreate inflates the layout and binds the views, and setData stores the data and
 * redraws. refreshViews returns early until the views exist, so data set before showing is drawn
 * when the dialog is created and data set later is drawn at once. The exit view only forwards its
 * click to exitListener and does not dismiss the dialog itself.
 */
package com.tormelin.reader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.taghandler.FontCTagHandler;
import com.tormelin.commonlib.view.SpanViewHelper;
import com.tormelin.reader.net.json.Response40046;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SignDialog extends Dialog {
    /**
     * Null until setData; refreshViews draws nothing while it is null.
     */
    private Response40046 signData;

    TextView commonSignTv;
    TextView signSignTv;
    LinearLayout cardSignGroup;
    LinearLayout cardExSignGroup;
    TextView cardExSignTv;
    TextView cardExSignTipTv;
    private Context context;
    private View exitView;
    private View.OnClickListener exitListener;

    public SignDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    private void refreshViews() {
        if (signData != null) {
            // commonSignTv is set only in initViews, so a non-null value means all the views are
            // bound.
            if (commonSignTv != null) {

                // A gift count of 0 hides the whole extended card row. Otherwise money and gift
                // fill card_sign_gift, and the text is enlarged by 1.2 through the span helper.
                if (signData.monthCardExGetGift == 0) {
                    cardExSignGroup.setVisibility(View.GONE);
                } else {
                    cardExSignGroup.setVisibility(View.VISIBLE);
                    String giftText = ResourceExtractor.getFormattedString(R.string.card_sign_gift, signData.monthCardExGetMoney, signData.monthCardExGetGift);
                    cardExSignTv.setText(SpanViewHelper.createRelativeSizeSpan(context, giftText, 1.2f));
                }

                if (signData.monthCardGetGift == 0) {
                    cardSignGroup.setVisibility(View.GONE);
                } else {
                    cardSignGroup.setVisibility(View.VISIBLE);
                    String giftText = ResourceExtractor.getFormattedString(R.string.card_sign_gift, signData.monthCardGetMoney, signData.monthCardGetGift);
                    signSignTv.setText(SpanViewHelper.createRelativeSizeSpan(context, giftText, 1.2f));
                }

                // The common line is shown whatever the card values are.
                String commonText = ResourceExtractor.getFormattedString(R.string.common_sign_gift, signData.getGiftNum);
                commonSignTv.setText(SpanViewHelper.createRelativeSizeSpan(context, commonText, 1.2f));

            }
        }
    }

    private void initViews(View root) {
        commonSignTv = root.findViewById(com.jr.cdxs.stories.R.id.common_sign_tv);
        signSignTv = root.findViewById(com.jr.cdxs.stories.R.id.sign_sign_tv);
        cardSignGroup = root.findViewById(com.jr.cdxs.stories.R.id.card_sign_group);
        cardExSignTipTv = root.findViewById(com.jr.cdxs.stories.R.id.card_ex_sign_tip_tv);
        cardExSignTv = root.findViewById(com.jr.cdxs.stories.R.id.card_ex_sign_tv);
        cardExSignGroup = root.findViewById(com.jr.cdxs.stories.R.id.card_ex_sign_group);
        Spanned spanned = Html.fromHtml(ResourceExtractor.getString2(R.string.card_ex_sign_tip),null, new FontCTagHandler());
        cardExSignTipTv.setText(spanned);

        // Looked up through the dialog, which works because initDialog sets the content view
        // before calling initViews.
        exitView = findViewById(R.id.exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    public void setData(Response40046 data) {
        this.signData = data;
        refreshViews();
    }

    protected void initDialog() {
        // Neither the back key nor outside taps can close it, leaving the exit view's listener as
        // the way out.
        setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(com.jr.cdxs.stories.R.layout.sign_dialog_layout, null);
        setContentView(root);

        initViews(root);
        refreshViews();

        // 设置宽度为屏幕的0.8
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // E.g. a 1080-pixel-wide display gives a width of 864 pixels.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    /**
     * Read at click time, so it may be set before or after the dialog is shown.
     */
    public void setExitListener(View.OnClickListener exitListener) {
        this.exitListener = exitListener;
    }
}

/*
 * Shows a modal agree/disagree dialog built from HTML whose two tagged spans open the privacy page
 * and the user protocol page. Both buttons dismiss the dialog and then notify the listener;
 * agreeing also saves a flag in MMKV when it is ready. The content text is shortened when needed
 * so the whole layout fits within 5/6 of the real screen height. The dialog ignores taps outside
 * it and is not shown if the activity is already finishing or destroyed.
 */
package com.tormelin.reader.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.SpFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.taghandler.FontCTagHandler;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.reader.webview.WebViewHelper;
import com.jr.cdxs.stories.R;

/**
 * 评论提示弹框
 */
public class CommentAlertDialog {
    /**
     * Written as true only by the agree button; nothing here clears it.
     */
    public static final String hasAgreeCommentKey = "hasAgreeCommentOnDialog";


    /**
     * Exactly one of these is called per accepted button press, after the dialog is dismissed.
     */
    public interface OnDismissListener {
        void onDisagree();

        void onAgree();


    }

    public static void showPrivacyDialog(final Activity act, final OnDismissListener dismissListener) {
        LayoutInflater inflater = LayoutInflater.from(act);
        View layout = inflater.inflate(R.layout.dialog_privacy_alert, null);
        final Dialog dialog = new Dialog(act, com.fenberen.pay.base.R.style.Dialog);
        TextView contentTv = (TextView) layout.findViewById(com.airbnb.lottie.R.id.content);
        final Resources resources = FrameLibConst.getContext().getResources();
        TextView button1 = (TextView) layout.findViewById(com.fenberen.pay.base.R.id.button1);
        TextView button2 = (TextView) layout.findViewById(com.fenberen.pay.base.R.id.button2);
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the same view within 1000 ms are dropped, so a double tap cannot
                // dismiss the dialog and notify the listener twice.
                if (!FrameUtils.isClickAllowed(v.hashCode(), 1000)) {
                    return;
                }
                switch (v.getId()) {
                    case com.fenberen.pay.base.R.id.button1:
                        dialog.dismiss();
                        if (null != dismissListener) {
                            dismissListener.onDisagree();
                        }
                        break;
                    case com.fenberen.pay.base.R.id.button2:
                        // When MMKV is not ready the agreement is not saved, but onAgree is still
                        // called.
                        if (SpFactory.mmkvReady) {
                            SpFactory.getCommonMmkv().putBoolean(hasAgreeCommentKey, true);
                        }
                        dialog.dismiss();
                        if (null != dismissListener) {
                            dismissListener.onAgree();
                        }
                        break;
                }
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        button1.setOnClickListener(listener);
        button2.setOnClickListener(listener);
        String content = resources.getString(com.fenberen.pay.base.R.string.privacy_comment_content);
        if (content == null) {
            content = "";
        }
        // Swaps one hex color in the HTML markup for another before the text is parsed.
        content = content.replace("#4e9fff", "#FE232A");
        // Span index 1 opens the privacy URL and index 2 the user protocol URL, each with
        // client_proid and mt=4 appended. Any other index does nothing.
        FontCTagHandler tagHandler = new FontCTagHandler(new FontCTagHandler.OnSpanClickListener() {

            @Override
            public void onSpanClick(View widget,int index) {
                if (!FrameUtils.isClickAllowed(widget.hashCode(), 1000)) {
                    return;
                }

                if (index==1) {
                    WebViewHelper.openUrl(act, ResourceExtractor.getString(com.fenberen.pay.base.R.string.privacy_url) + "?client_proid=" + SystemConst.productX + "&mt=4");
                }else if (index==2){
                    WebViewHelper.openUrl(act,SystemConst.userProtocolUrl + "?client_proid=" + SystemConst.productX + "&mt=4");
                }

            }
        });
        contentTv.setText(Html.fromHtml(content, null, tagHandler));
        contentTv.setFocusable(false);
        // LinkMovementMethod is what lets the span clicks reach the tag handler, and the
        // transparent highlight hides the pressed-span color.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setHighlightColor(act.getResources().getColor(android.R.color.transparent));
        button2.setText(FrameLibConst.getContext().getResources().getString(com.fenberen.pay.base.R.string.label_agree));
        button1.setText(FrameLibConst.getContext().getResources().getString(com.fenberen.pay.base.R.string.label_disagree));
        try {
            int[] screenSize = Utils.getRealScreenSize(act);
            // The layout is measured against the real screen width so its height can be compared
            // with the screen before it is shown.
            layout.measure(View.MeasureSpec.makeMeasureSpec(screenSize[0], View.MeasureSpec.EXACTLY), FrameLayout.LayoutParams.WRAP_CONTENT);
            int layoutHeight = layout.getMeasuredHeight();
            int height = contentTv.getMeasuredHeight();
            // Shrink the content so the dialog fits within 5/6 of the screen height
            int offset = layoutHeight - (screenSize[1] * 5 / 6);
            // For example, on a screen 1920 pixels tall the limit is 1600. A layout measured at
            // 1800 gives an offset of 200, so content measured at 600 is set to 400.
            if (offset > 0) {
                ViewGroup.LayoutParams layoutParams = contentTv.getLayoutParams();
                height = height - offset;
                layoutParams.height = height;
            }
            dialog.setContentView(layout);
        } catch (Exception e) {
            Log.logThrowable(e);
        }
        dialog.setCanceledOnTouchOutside(false);
        // This check comes after the dialog is built, so show is never called on an activity that
        // is finishing or destroyed.
        if (act.isFinishing() || act.isDestroyed()) {
            return;
        }
        dialog.show();
    }

}

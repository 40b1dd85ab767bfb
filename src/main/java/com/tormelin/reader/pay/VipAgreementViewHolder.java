/*
 * Binds the subscription terms block, which is shown only when the use_google resource flag is set
 * and is then filled with styled terms text whose links are handled in-app, plus three underlined
 * policy links. The constructor only looks up the views; bind does all the work and takes the
 * context used to resolve text and links.
 */
package com.tormelin.reader.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.commonlib.common.ActStarter;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.commonlib.view.SimpleUrlSpan;
import com.tormelin.commonlib.view.SpanViewHelper;
import com.tormelin.reader.utils.HtmlHelper;
import com.tormelin.reader.webview.WebViewHelper;
import com.jr.cdxs.stories.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VipAgreementViewHolder {
    private TextView policy1View;
    private TextView policy2View;
    private TextView policy3View;
    private final TextView serviceContentView;
    private View rootView;

    public VipAgreementViewHolder(View rootView) {
        this.policy1View = rootView.findViewById(R.id.policy1);
        this.policy2View = rootView.findViewById(R.id.policy2);
        this.policy3View = rootView.findViewById(R.id.policy3);
        this.serviceContentView = rootView.findViewById(R.id.service_content_tv);
        this.rootView = rootView;
    }

    public void bind(Context context) {
        boolean useGoogle = ResourceExtractor.getBoolean(com.fenberen.pay.base.R.bool.use_google);
        rootView.setVisibility(useGoogle ? View.VISIBLE : View.GONE);
        if (useGoogle) {
            // Bold tags become dark gray font tags, and runs of two or more br tags separated only
            // by whitespace collapse into one, so "a<br>\n<br>b" becomes "a<br>b".
            String html = HtmlHelper.replaceLineBreaks(context.getString(com.fenberen.pay.base.R.string.subscription_services_content))
                    .replace("<b>", "<font color='#333333'>")
                    .replace("</b>", "</font>")
                    .replaceAll("(<[b|B][r|R]>\\s*){2,}", "<br>");
            // Links are drawn in #ff2122; a tapped URL is passed to NdActionExecutor only when the
            // context resolves to an Activity, and otherwise the tap does nothing.
            SpanViewHelper.setColoredLinkText(context, serviceContentView, html, new SimpleUrlSpan.OnUrlClickListener() {

                @Override
                public void onUrlClick(String url, View v) {
                    Activity act = AndroidCompatUtils.getActivity(context);
                    if (act != null) {
                        NdActionExecutor.of(new ActStarter(act)).handleUrl(url);
                    }
                }
            }, Color.parseColor("#ff2122"));
            // Underlines the three policy labels so they read as links.
            policy1View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            policy2View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            policy3View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            policy1View.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Each policy link appends client_proid from SystemConst.productX and mt=4 to
                    // a base URL, opens it through WebViewHelper and reports the click to
                    // analytics; this one uses SystemConst.userProtocolUrl.
                    WebViewHelper.openUrl(v.getContext(), SystemConst.userProtocolUrl + "?client_proid=" + SystemConst.productX + "&mt=4");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            policy2View.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Base URL comes from the privacy_url string resource rather than from
                    // SystemConst.
                    WebViewHelper.openUrl(v.getContext(), ResourceExtractor.getString(com.fenberen.pay.base.R.string.privacy_url) + "?client_proid=" + SystemConst.productX + "&mt=4");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            policy3View.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Base URL is the auto_tip_agreement string resource.
                    WebViewHelper.openUrl(v.getContext(), ResourceExtractor.getString(com.fenberen.pay.base.R.string.auto_tip_agreement) + "?client_proid=" + SystemConst.productX + "&mt=4");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}

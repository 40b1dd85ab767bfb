/*
 * Embeds a remove-ads view in the chapter text that shows the remark from a DelAdInfo. When the
 * view is attached to a parent, it reports an exposure for the remove-ad URL. A click opens that
 * URL, with request_code 178 added, through the action executor. The copy constructor shares the
 * source's text view and info instead of looking them up again.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.content.response.DelAdInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RemoveAdParagraph extends ViewParagraph<View> {
    private DelAdInfo removeAdInfo;

    private TextView removeAdText;



    public RemoveAdParagraph(Context context, StringBuffer buffer, DelAdInfo delAdInfo, TXTtypeset typeset) {
        super(context, buffer, typeset.getWidth());
        removeAdInfo = delAdInfo;
        // view is used right after the superclass constructor, so that constructor must already
        // have created it.
        removeAdText = view.findViewById(R.id.msg);
    }

    @Override
    void bindView(View v) {
        // A null info shows empty text instead of throwing.
        removeAdText.setText(removeAdInfo == null ? "" : removeAdInfo.delAdRemark);
    }

    @Override
    View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_chapter_remove_ad, null);
    }

    protected boolean canRemove() {
        return true;
    }

    @Override
    public void addToParent(ViewGroup parent) {
        super.addToParent(parent);
        // Each addToParent call sets a new listener, replacing the earlier one, and also reports
        // the exposure again.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (removeAdInfo != null) {
                    // The request_code parameter with value 178 is added to the URL before it is
                    // handed to the executor.
                    String desAddress = NdActionUtils.addPara(removeAdInfo.delAdUrl, "request_code", 178);
                    NdActionExecutor.create(v.getContext()).handleUrl(desAddress);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (removeAdInfo != null) {
            NdActionUtils.reportSaExpose(removeAdInfo.delAdUrl);
        }
    }

    public RemoveAdParagraph(RemoveAdParagraph removeAdParagraph) {
        super(removeAdParagraph);
        removeAdText = removeAdParagraph.removeAdText;
        removeAdInfo = removeAdParagraph.removeAdInfo;
    }
}

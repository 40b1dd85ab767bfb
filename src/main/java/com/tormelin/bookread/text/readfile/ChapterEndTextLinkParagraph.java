/*
 * Shows an end-of-chapter push card as an inflated view inside the page, with a message and a
 * button text taken from an EndChapterPushDto. The base class owns the view; bindView creates a
 * ViewHolder once and binds the dto into it, storing the dto as a tag on the root view. Exposure
 * through expose and clicks through the holder both go to reportTrack. reportTrack sends an
 * element event and, when the dto carries a local track JSON, a second report that carries the
 * sendid from the href. A click also starts the href action, and refreshDayMode swaps the card
 * background color.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.analytics.SaConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.ndaction.NdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 触达Widget
 */
public class ChapterEndTextLinkParagraph extends ViewParagraph<View> implements ILayout,ILocation {
    private EndChapterPushDto pushDto;
    /**
     * Created on the first bindView and reused afterwards; copies made with the copy constructor
     * share it and its views.
     */
    private ViewHolder holder;

    public ChapterEndTextLinkParagraph(Context context, StringBuffer text, EndChapterPushDto pushDto
            , TXTtypeset ts) {
        super(context, text, ts.getWidth());
        this.pushDto = pushDto;
    }

    /**
     * isExposure is true when called from expose and false for clicks, and it picks the kind of
     * both reports.
     */
    private void reportTrack(boolean isExposure) {
        if(pushDto == null) {
            return;
        }
        // view is the base-class view field; without it there is nothing to attach the element
        // event to.
        if(view == null) {
            return;
        }
        // report slot position
        AnalyticsHelper
                .trackElementExposure(view, chapterInfo, 0, null, pushDto.sensorsData
                        , SaConst.ELEMENT_100352.id, isExposure);

        // report by track json
        if (StringUtil.isEmpty(pushDto.localTrackPosition)) {
            return;
        }

        String sendId;
        // An href that does not parse gives an empty sendid, which the check below then leaves out
        // of the JSON.
        NdAction.Entity entity = NdAction.Entity.parse(pushDto.href);
        if(entity == null) {
            sendId = "";
        } else {
            sendId = entity.getParam("sendid");
        }
        JSONObject trackJson = JSON.parseObject(pushDto.localTrackPosition);

        // When present, the href's sendid overwrites any sendid already in the stored track JSON.
        if(!StringUtil.isEmpty(sendId)) {
            trackJson.put("sendid", sendId);
        }

        if(isExposure) {
            AnalyticsSa.reportExposureByTrackJson(trackJson.toJSONString(), null);
        } else {
            AnalyticsSa.reportClickPosition(trackJson.toJSONString());
        }
    }

    @Override
    void bindView(View view) {
        // The holder keeps the child views of the first view it was built with; later calls rebind
        // into those same views.
        if(holder == null) {
            holder = new ViewHolder(view);
        }
        holder.bind(this.pushDto);
    }

    @Override
    public void refreshDayMode() {
        super.refreshDayMode();
        // Before the first bindView there is no holder, so only the base-class refresh runs.
        if(holder != null) {
            holder.refreshBackground();
        }
    }

    @Override
    public void expose() {
        super.expose();
        reportTrack(true);
    }

    public ChapterEndTextLinkParagraph(ChapterEndTextLinkParagraph m) {
        super(m);
        // The holder and dto are shared with the source, not copied.
        this.holder = m.holder;
        this.pushDto = m.pushDto;
    }

    @Override
    View createView(Context ctx) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied
        // here.
        return LayoutInflater.from(ctx).inflate(R.layout.layout_paragraph_chapter_end_text, null);
    }

    @Override
    public void addToParent(ViewGroup parent) {
        super.addToParent(parent);
    }

    private class ViewHolder implements View.OnClickListener {
        private View rootView;
        TextView actionView;
        TextView messageView;
        View bgView;

        public ViewHolder(View rootView) {
            this.actionView = rootView.findViewById(R.id.action);
            this.messageView = rootView.findViewById(R.id.message);
            this.bgView = rootView.findViewById(R.id.bg);

            this.rootView = rootView;

            Context ctx = rootView.getContext();
            // The button gets a 12dp-radius background and the card a 9dp one; the card color here
            // matches the day color in refreshBackground.
            actionView.setBackground(GradientDrawableFactory.createSolid(ctx, Color.parseColor("#19bb6024"), BookReadUtils.dpToPx(12F)));
            bgView.setBackground(GradientDrawableFactory.createSolid(ctx, Color.parseColor("#1fdea287"), BookReadUtils.dpToPx(9F)));

            rootView.setOnClickListener(this);
        }

        void bind(EndChapterPushDto pushDto) {
            messageView.setText(pushDto.title);
            actionView.setText(pushDto.buttonText);

            // The dto is stored on the root view so onClick reads back whatever was bound last.
            rootView.setTag(R.id.style_click_wrap_data, pushDto);
        }


        public void refreshBackground() {
            // Uses the outer paragraph's view for the Context and does nothing when that view is
            // absent.
            if (ChapterEndTextLinkParagraph.this.view == null) {
                return;
            }

            boolean isDayMode = SettingContent.getInstance().isDayMode();
            Context ctx = ChapterEndTextLinkParagraph.this.view.getContext();
            bgView.setBackground(GradientDrawableFactory.createSolid(ctx
                    , Color.parseColor(isDayMode ? "#1fdea287" : "#1affd8c3")
                    , BookReadUtils.dpToPx(9F)));
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Object tag = v.getTag(R.id.style_click_wrap_data);
            // Only a click carrying a dto reports and navigates; an empty href still sends the
            // click report.
            if (tag instanceof EndChapterPushDto) {
                EndChapterPushDto pushDto = (EndChapterPushDto) tag;
                reportTrack(false);
                if(!StringUtil.isEmpty(pushDto.href)){
                    ActionFactory.startActionFromView(v, pushDto.href);
                }
            }
            // Runs on every click, whether or not the tag held a dto.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}

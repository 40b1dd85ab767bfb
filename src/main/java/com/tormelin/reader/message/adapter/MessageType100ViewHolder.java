/*
 * Binds a chat message that can combine text, a large picture, a reply link and a panel asking
 * whether the reply helped. The constructor finds the views and gives the help and no-help views
 * icons that change with their selected state. It sends both vote views and the reply link to the
 * other-content click listener. onBind shows or hides each part depending on whether its msgTrans
 * field is set, and tags the clickable views with the entry under style_click_wrap_data. When the
 * picture URL carries a size, the image is scaled to fit the row's available width.
 */
package com.tormelin.reader.message.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.commonlib.view.SpanViewHelper;
import com.tormelin.reader.html.DefaultLinkListener;
import com.tormelin.reader.message.SmsDetailAdapter;
import com.jr.cdxs.stories.R;

public class MessageType100ViewHolder extends SmsDetailAdapter.SmsViewHolder {

    private final View contentContainer;
    public TextView contentView;
    public ImageView bigImageView;
    public TextView replyLinkView;
    public TextView helpView;
    public TextView noHelpView;
    private final View dividerView;//分割线
    private final View votePanelView;


    public MessageType100ViewHolder(View itemView, TalkEntry entry, View.OnClickListener onAvatarClickListener, View.OnClickListener onOtherContentClickListener, View.OnLongClickListener onOtherContentLongClickListener, View.OnClickListener resendClickListener, View.OnClickListener imageClickListener) {
        super(itemView, entry, onAvatarClickListener, onOtherContentClickListener, onOtherContentLongClickListener, resendClickListener);
        contentContainer = itemView.findViewById(R.id.sms_);
        contentView = itemView.findViewById(com.airbnb.lottie.R.id.content);
        bigImageView = itemView.findViewById(com.airbnb.lottie.R.id.image);
        replyLinkView = itemView.findViewById(R.id.link);
        helpView = itemView.findViewById(R.id.help);
        noHelpView = itemView.findViewById(R.id.no_help);
        dividerView = itemView.findViewById(R.id.divider_vote);
        votePanelView = itemView.findViewById(R.id.panel_vote);
        bigImageView.setOnClickListener(imageClickListener);

        Drawable helpDrawable = GradientDrawableFactory.createSelectedState(ResourceExtractor.getDrawable4(R.drawable.icon_help), ResourceExtractor.getDrawable4(R.drawable.icon_help_select));
        Drawable noHelpDrawable = GradientDrawableFactory.createSelectedState(ResourceExtractor.getDrawable4(R.drawable.icon_no_help), ResourceExtractor.getDrawable4(R.drawable.icon_no_help_select));

        helpView.setCompoundDrawablesWithIntrinsicBounds(helpDrawable , null, null, null);
        noHelpView.setCompoundDrawablesWithIntrinsicBounds(noHelpDrawable , null, null, null);

        // One listener serves content clicks, both vote views and the reply link. After onBind,
        // these views carry the entry in their style_click_wrap_data tag.
        helpView.setOnClickListener(onOtherContentClickListener);
        noHelpView.setOnClickListener(onOtherContentClickListener);
        replyLinkView.setOnClickListener(onOtherContentClickListener);
    }

    @Override
    protected void onBind(TalkEntry data) {
        super.onBind(data);
        // Without msgTrans, the method returns right after the base bind, so this holder's own
        // views keep the state an earlier bind gave them.
        if (data.msgTrans == null) {
            return;
        }
        // 文案
        boolean visible = !TextUtils.isEmpty(data.msgTrans.content);
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // The content text is white for reply messages and #ff2122 otherwise. Links in it go
            // to a DefaultLinkListener.
            SpanViewHelper.setSmileyTextWithClickListener(getContext3(), contentView, LanguageUtils.identity(data.msgTrans.content), null, 1, data.isReply ? Color.WHITE : Color.parseColor("#ff2122"), new DefaultLinkListener(getContext3()));
        }

        // 大图
        visible = !TextUtils.isEmpty(data.msgTrans.bigPicture);
        // Clickability and the entry tag follow bigPicture, while the image's visibility and the
        // loaded picture follow the picture field further down.
        bigImageView.setClickable(visible);
        if (visible) {
            bigImageView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);
        }

        // 回复链接
        visible = !TextUtils.isEmpty(data.msgTrans.replyLinkUrl);
        replyLinkView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // This tag is set even when the link is hidden, unlike the tags on the image and vote
        // views.
        replyLinkView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);
        if (visible) {
            String linkText = LanguageUtils.identity(data.msgTrans.replyLinkUrl);
            // A trailing <br> in any letter case is cut off before display. For example, "Ask
            // again<BR>" becomes "Ask again".
            if (linkText.toLowerCase().endsWith("<br>")) {
                linkText = linkText.substring(0, linkText.toLowerCase().lastIndexOf("<br>"));
            }
            SpanViewHelper.setSmileyTextWithClickListener(getContext3(), replyLinkView,  linkText, null, 1, data.isReply ? Color.WHITE : Color.parseColor("#333333"), new DefaultLinkListener(getContext3()));
        }

        // 是否有帮助
        long replyId = 0;
        try {
            // A value that fails to parse is caught and leaves replyId at 0. Any value of 0 or
            // below hides the vote panel.
            replyId = Long.valueOf(data.msgTrans.replyId);
        } catch (Throwable t) { }
        visible = replyId > 0;
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        votePanelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // While the vote panel shows, the bubble is at least 223 dp wide. Otherwise the minimum
        // width is cleared to 0.
        contentContainer.setMinimumWidth(visible ? DimenUtils.dpToPx(223.0F) : 0);
        if (visible) {
            helpView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);
            noHelpView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);
            // A positive vote selects help, a negative vote selects no-help, and 0 selects
            // neither.
            helpView.setSelected(data.msgTrans.vote > 0);
            noHelpView.setSelected(data.msgTrans.vote < 0);
        }

        // 大图
        visible = !TextUtils.isEmpty(data.msgTrans.picture);
        bigImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            ViewGroup.LayoutParams layoutParams = bigImageView.getLayoutParams();
            // The width and height are reset on every bind so a size from an earlier item is not
            // reused. Only the ratio path below sets them again.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DrawablePulloverFactory.getInstance().pullForImageView(data.msgTrans.picture, R.drawable.default_mask, bigImageView);

            float ratio = 0;
            int targetWidth = 0;
            // The picture URL may carry size=width|height. For example, size=600|400 gives
            // targetWidth 600 and ratio 1.5. A missing or malformed value leaves ratio 0 and keeps
            // wrap_content.
            try {
                Uri uri = Uri.parse(data.msgTrans.picture);
                String size = uri.getQueryParameter("size");
                if (!TextUtils.isEmpty(size)) {
                    String[] sizeParts = size.split("\\|");
                    // If the size has no part after the '|', reading sizeParts[1] throws after
                    // targetWidth has been set. ratio then stays 0, so that width is never used.
                    targetWidth = Integer.valueOf(sizeParts[0]);
                    ratio = (float) targetWidth / Float.valueOf(sizeParts[1]);
                }
            } catch (Throwable t) {
            }
            if (ratio > 0) {
                // The row is measured at exactly the full screen width with an unbounded height,
                // so the widths are known even before the row has been laid out.
                getItemView().measure(View.MeasureSpec.makeMeasureSpec(getItemView().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The available width is the measured row width minus the horizontal padding of
                // the row and of the content container, and minus the image's side margins when it
                // has them. For example, 1080 px minus 48 px row padding, 36 px container padding
                // and 96 px margins leaves 900 px.
                int width = getItemView().getMeasuredWidth() - getItemView().getPaddingLeft() - getItemView().getPaddingRight() - contentContainer.getPaddingLeft() - contentContainer.getPaddingRight();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    width -= marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                }
                // The width is at least the measured image width and at most the available width.
                // With 900 px available and ratio 1.5, size 600 gives 600×400 and size 1200 gives
                // 900×600.
                targetWidth = Math.min(Math.max(bigImageView.getMeasuredWidth(), targetWidth), width);
                layoutParams.width = targetWidth;
                // The height follows the clamped width rather than the width from the URL, so the
                // picture keeps its aspect ratio. The cast drops any fraction: 700 / 1.5 gives
                // 466.
                layoutParams.height = (int) (targetWidth / ratio);
                bigImageView.setLayoutParams(layoutParams);
            }
        }
    }
}

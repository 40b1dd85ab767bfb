/*
 * Shows a chat message that holds a picture and an optional line of text. The constructor finds
 * the text and image views and attaches the image click listener only when one is given. onBind
 * sets the text and loads the picture URL into the image, with sms_img_defualt passed as the
 * default drawable. It then stores the whole entry on the image view under the
 * style_click_wrap_data tag key.
 */
package com.tormelin.reader.message.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.commonlib.view.SpanViewHelper;
import com.tormelin.reader.message.SmsDetailAdapter;
import com.jr.cdxs.stories.R;

public class ImageViewHolder extends SmsDetailAdapter.SmsViewHolder {

    TextView otherContentView;
    ImageView imageView;

    public ImageViewHolder(View itemView, TalkEntry entry, View.OnClickListener onAvatarClickListener, View.OnClickListener onOtherContentClickListener, View.OnLongClickListener onOtherContentLongClickListener, View.OnClickListener resendClickListener, View.OnClickListener imageClickListener) {
        super(itemView, entry, onAvatarClickListener, onOtherContentClickListener, onOtherContentLongClickListener, resendClickListener);

        otherContentView = itemView.findViewById(R.id.other_content);
        imageView = itemView.findViewById(R.id.img);
        if (imageClickListener != null) {
            imageView.setOnClickListener(imageClickListener);
        }
    }

    @Override
    protected void onBind(TalkEntry data) {
        super.onBind(data);
        SpanViewHelper.setSmileyTextWithFlag(getContext3(), otherContentView, LanguageUtils.identity(data.msgTrans.content), null, 1);
        DrawablePulloverFactory.getInstance().pullForImageView(data.msgTrans.picture, com.jr.cdxs.stories.R.drawable.sms_img_defualt, imageView);
        // The tag is written only for a non-empty picture. A null or empty picture leaves whatever
        // tag the view already had.
        if (!TextUtils.isEmpty(data.msgTrans.picture)) {
            imageView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);
        }
    }
}

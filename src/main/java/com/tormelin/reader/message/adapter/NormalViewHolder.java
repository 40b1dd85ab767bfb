/*
 * Shows one chat message as either text or a locally cached image, reusing the row setup from the
 * SmsViewHolder base. onBind picks the mode from the message string: if it is a path to an
 * existing file under the app's external cache, the image view is shown; otherwise the text is
 * rendered with smileys and clickable links. The image click listener gets the entry through the
 * style_click_wrap_data view tag.
 */
package com.tormelin.reader.message.adapter;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.commonlib.view.SpanViewHelper;
import com.tormelin.reader.html.DefaultLinkListener;
import com.tormelin.reader.message.SmsDetailAdapter;
import com.jr.cdxs.stories.R;

import java.io.File;

public class NormalViewHolder extends SmsDetailAdapter.SmsViewHolder {

    TextView otherContentView;
    ImageView imageView;
    View originalView;

    public NormalViewHolder(View itemView, TalkEntry currentUser, View.OnClickListener onAvatarClickListener, View.OnClickListener onMessageClickListener, View.OnLongClickListener onMessageLongClickListener, View.OnClickListener onResendClickListener, View.OnClickListener onImageClickListener) {
        super(itemView, currentUser, onAvatarClickListener, onMessageClickListener, onMessageLongClickListener, onResendClickListener);
        otherContentView = itemView.findViewById(R.id.other_content);
        imageView = itemView.findViewById(R.id.image_content);
        imageView.setOnClickListener(onImageClickListener);

        originalView = itemView.findViewById(R.id.sms_detail_original);
    }

    @Override
    protected void onBind(TalkEntry entry) {
        super.onBind(entry);
        File cacheFile = getContext3().getExternalCacheDir();

        // A message that is a path to an existing file in the external cache is shown as an image
        boolean showImageContent = entry.msg != null && cacheFile != null
                && entry.msg.startsWith(cacheFile.getAbsolutePath())
                && new File(entry.msg).exists();
        otherContentView.setVisibility(showImageContent ? View.GONE : View.VISIBLE);
        imageView.setVisibility(showImageContent ? View.VISIBLE : View.GONE);
        // An image fills the bubble edge to edge, while text gets 12dp of padding on every side.
        int padding = showImageContent ? 0 : DimenUtils.dpToPx(12);
        originalView.setPadding(padding, padding, padding, padding);

        if (showImageContent) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The height is only adjusted when the width is a fixed positive size. Only the bounds
            // are decoded, without loading pixels, and height = width × h / w. For example, a
            // width of 600 and an 800×400 file give a height of 300.
            if (layoutParams.width > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(entry.msg, options);
                int w = options.outWidth, h = options.outHeight;
                if (w > 0 && h > 0) {
                    layoutParams.height = View.MeasureSpec.getSize(layoutParams.width) * h / w;
                }
            }
            DrawablePulloverFactory.getInstance().pullForImageView(entry.msg, imageView);
            imageView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, entry);
        } else {
            // Replies are passed through unchanged, and other messages go through
            // LanguageUtils.identity first. Link colour follows the same split as the text colour
            // set below.
            SpanViewHelper.setSmileyTextWithClickListener(getContext3(), otherContentView,
                    entry.isReply ? entry.msg : LanguageUtils.identity(entry.msg), null, 1,
                            entry.isReply ? Color.WHITE : Color.parseColor("#ff2122"), new DefaultLinkListener(getContext3()));
        }

        // Text colour is set after either branch, so it is also applied when the text view is
        // hidden.
        otherContentView.setTextColor(entry.isReply ? Color.WHITE : ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_1));
    }
}

/*
 * Shows a chat message that carries a book: a line of text, the book's name and author, and a
 * cover image loaded from the message's bookPic URL. The base holder takes the shared entry and
 * click listeners. This subclass finds its own views once in the constructor, and onBind refills
 * them from the entry's msgTrans each time the row is bound, after the base bind has run.
 */
package com.tormelin.reader.message.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.commonlib.view.SpanViewHelper;
import com.tormelin.reader.message.SmsDetailAdapter;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.stories.R;

public class BookViewHolder extends SmsDetailAdapter.SmsViewHolder {

    TextView otherContentView;
    RoundedImageView coverView;
    TextView bookNameView;
    TextView bookAuthorView;

    public BookViewHolder(View itemView, TalkEntry entry, View.OnClickListener onAvatarClickListener, View.OnClickListener onOtherContentClickListener, View.OnLongClickListener onOtherContentLongClickListener, View.OnClickListener resendClickListener) {
        super(itemView, entry, onAvatarClickListener, onOtherContentClickListener, onOtherContentLongClickListener, resendClickListener);

        otherContentView = itemView.findViewById(R.id.other_content);
        coverView = itemView.findViewById(R.id.img);
        bookNameView = itemView.findViewById(R.id.book_name);
        bookAuthorView = itemView.findViewById(R.id.book_author);
        coverView = itemView.findViewById(R.id.book_img);
    }

    @Override
    protected void onBind(TalkEntry data) {
        super.onBind(data);
        // The text goes through SpanViewHelper rather than a plain setText, with flag 0 where
        // ImageViewHolder passes 1.
        SpanViewHelper.setSmileyTextWithFlag(getContext3(), otherContentView, LanguageUtils.identity(data.msgTrans.content), null, 0);
        bookNameView.setText(LanguageUtils.identity(data.msgTrans.bookName));
        bookAuthorView.setText(LanguageUtils.identity(data.msgTrans.authorName));
        // The cover gets a fixed size of 36×52 dp, converted to pixels for the current screen. The
        // width and height are written on the view's existing layout params object.
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.width = DimenUtils.dpToPx(36.0F);
        layoutParams.height = DimenUtils.dpToPx(52.0F);
        // Loads bookPic into the cover view, with default_book_cover passed as the default
        // drawable.
        DrawablePulloverFactory.getInstance().pullForImageView(data.msgTrans.bookPic, com.fenberen.pay.base.R.drawable.default_book_cover, coverView);
    }
}

package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.reader.bookstore.StoreBean;

import reader.changdu.com.reader.R;
import ui.image.ImageLoaderHolder;

/**
 * A row of a store page. Holders are made by StoreViewType through the public constructor
 * (Context, ViewGroup, item, more and action click listeners) and bound with a StoreBean.
 */
public abstract class StoreBaseViewHolder extends AbsRecycleViewHolder<StoreBean> {

    protected final View.OnClickListener itemClickListener;
    protected final View.OnClickListener moreClickListener;
    protected final View.OnClickListener actionClickListener;
    protected Response140.ChannelDto channelDto;

    public StoreBaseViewHolder(Context context, ViewGroup parent, int layoutId, View.OnClickListener itemClickListener,
                               View.OnClickListener moreClickListener, View.OnClickListener actionClickListener) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.itemClickListener = itemClickListener;
        this.moreClickListener = moreClickListener;
        this.actionClickListener = actionClickListener;
    }

    public void setChannelDto(Response140.ChannelDto channelDto) {
        this.channelDto = channelDto;
    }

    /**
     * Shows a book in a view holding a cover (id cover), a name (id name) and optionally an
     * introduction (id desc) and author (id author); a tap passes the book to itemClickListener.
     */
    public static void bindBook(View view, Response141.BookInfoViewDto book, View.OnClickListener clickListener) {
        ImageView cover = view.findViewById(R.id.cover);
        if (cover != null) {
            ImageLoaderHolder.getImageLoader().pullForImageView(book.imgUrl, R.drawable.default_book_cover, cover);
        }
        setText(view.findViewById(R.id.name), book.bookName);
        setText(view.findViewById(R.id.desc), book.introduce);
        setText(view.findViewById(R.id.author), book.authorName);
        view.setTag(R.id.style_click_wrap_data, book);
        view.setTag(R.id.style_click_track_position, book.trackPosition);
        view.setOnClickListener(clickListener);
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}

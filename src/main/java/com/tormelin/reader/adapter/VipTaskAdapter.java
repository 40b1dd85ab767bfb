/*
 * Shows a list of books, each with a cover, a name, an author and an action button whose state and
 * label come from the item's receive flags. Clicks flow from the holder's two view listeners to
 * one proxy listener created by the adapter. The proxy forwards each click to whatever
 * clickListener is set at that moment. Because holders only ever hold the proxy, the outer
 * listener can be set or replaced after rows exist, and clicks are dropped while it is null.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.vip.Response_33002_Book;
import com.tormelin.commonlib.adapter.AbstractAdapter2;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.Log;
import com.jr.cdxs.stories.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import reader.changdu.com.reader.databinding.VipTaskBookItemLayoutBinding;

public class VipTaskAdapter extends AbstractAdapter2<Response_33002_Book, VipTaskAdapter.ViewHolder> {

    /**
     * onUrlClick receives the cover's detail URL, and onBookClick receives the whole item tied to
     * the action button.
     */
    public interface IClickListener{
        void onUrlClick(String url);
        void onBookClick(Response_33002_Book bookInfo);
    }

    public VipTaskAdapter(Context context) {
        super(context);
    }

    /**
     * Each method reads clickListener when the click happens, not when the holder is created.
     */
    private IClickListener proxyListener = new IClickListener() {
        @Override
        public void onUrlClick(String url) {
            if(clickListener != null){
                clickListener.onUrlClick(url);
            }
        }

        @Override
        public void onBookClick(Response_33002_Book bookInfo) {
            if(clickListener != null){
                clickListener.onBookClick(bookInfo);
            }
        }
    };

    public IClickListener clickListener;

    @Override
    protected ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflateLayout(R.layout.vip_task_book_item_layout));
        holder.setClickListener(proxyListener);
        return holder;
    }

    public void setClickListener(IClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends AbstractAdapter2.ViewHolder<Response_33002_Book>{
        VipTaskBookItemLayoutBinding binding;

        private IClickListener listener;

        public ViewHolder(View itemView) {
            super(itemView);
            this.binding = VipTaskBookItemLayoutBinding.bind(itemView);
            binding.bookInfo.bookName.setMaxLines(1);
            binding.bookInfo.bookName.setEllipsize(TextUtils.TruncateAt.END);

            ViewGroup.LayoutParams lps = binding.bookInfo.bookName.getLayoutParams();
            lps.height = ViewGroup.LayoutParams.WRAP_CONTENT;



            // The cover reports its URL and the action button reports its book, and each listener
            // reads back the tag that onBind stored on its view.
            binding.bookInfo.cover.setOnClickListener(urlClickListener);
            binding.doExchange.setOnClickListener(bookClickListener);
            binding.bookInfo.readNum.setVisibility(View.GONE);
        }

        @Override
        protected void onBind(Response_33002_Book item) {
            try {
                // The URL is keyed by the cover's own id, which is the same key urlClickListener
                // reads. A null or non-String URL makes that click forward nothing.
                binding.bookInfo.cover.setTag(binding.bookInfo.cover.getId(), item.detailUrl);
                DrawablePulloverFactory.getDrawablePullover().pullForImageView(item.coverImg, com.fenberen.pay.base.R.drawable.default_book_cover, binding.bookInfo.cover);
                binding.bookInfo.bookName.setText(item.bookName);
                binding.author.setText(item.author);
                // canReceive == 1 selects the button. hadReceive == 1 picks the already-sent
                // label, and any other value picks the can-send label. The two flags are read
                // independently.
                binding.doExchange.setSelected(item.canReceive == 1);
                binding.doExchange.setText(ResourceExtractor.getString(item.hadReceive == 1 ? com.fenberen.pay.base.R.string.already_send : com.fenberen.pay.base.R.string.can_send));
                // The whole item becomes the button's tag, which bookClickListener casts back to
                // the book type.
                binding.doExchange.setTag(item);
            }catch (Exception e){
                Log.exception(e);
            }
        }

        View.OnClickListener bookClickListener = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onBookClick((Response_33002_Book) v.getTag());
                }
                // Tracking runs on every click, whether or not a listener received it.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        View.OnClickListener urlClickListener = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if(v.getTag(v.getId()) instanceof String && listener != null){
                    listener.onUrlClick((String)v.getTag(v.getId()));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        public void setClickListener(IClickListener listener) {
            this.listener = listener;
        }
    }
}

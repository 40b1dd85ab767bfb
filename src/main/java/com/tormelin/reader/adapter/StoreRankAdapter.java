/*
 * Lists ranked books, binding cover, corner mark, name, brief, author, a rank badge for the first
 * five rows and a heat line. convert stores each row's BookData, tracking position and book id as
 * view tags, and the click listener attached once in initItemView reads them back when clicked. A
 * book with an href is opened as an action; otherwise the RankItemClickListener receives the book
 * id.
 */
package com.tormelin.reader.adapter;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.beandata.basedata.BookData;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.beandata.rank.RankData;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ActionUtils;
import com.tormelin.reader.view.ConnerMarkView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.R;

public class StoreRankAdapter extends BaseAdapter<BookData> {
    /**
     * Tag key under which convert stores the book id as a String; itemClickListener reads it back
     * with a String cast.
     */
    private static int bookIdTagKey = -1383387676;
    private static int titleTagKey = -807191182;
    private static int pageTagKey = 1789384778;
    private RankItemClickListener rankClickListener;

    public StoreRankAdapter(List<BookData> data, int[] layoutIds) {
        super(data, layoutIds);
    }

    @Override
    public void destroy() {
        super.destroy();
        rankClickListener = null;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    private Response140.ChannelDto channel;

    public void setChannel(Response140.ChannelDto channel) {
        this.channel = channel;
    }

    @Override
    public void initItemView(View v) {
        super.initItemView(v);
        // Attached once per created view; the action is chosen at click time from tags written by
        // the latest convert, so a recycled view acts on the book it shows now.
        v.setOnClickListener(itemClickListener);
    }

    @Override
    protected void convert(BaseHolder holder, final BookData item, int position) {
        holder.getRootView().setTag(StoreIndexAdapter.bookTagKey, item);
        holder.getRootView().setTag(R.id.key_track_item_position, item.trackPosition);
        // Built as a String by concatenation because itemClickListener casts this tag to String.
        holder.getRootView().setTag(bookIdTagKey, "" + item.BookId);

        holder.setImageUrlWithPlaceholder(R.id.book_cover, R.drawable.default_book_cover, item.Cover);

        ConnerMarkView conner_mark = (ConnerMarkView) holder.getView(R.id.conner_mark);
        Response141.CornerMarkDto cornerMark = item.cornerMark;
        // The mark is set only when present and the view is hidden otherwise, so a recycled row
        // does not show the previous book's mark.
        if (cornerMark != null) {
            conner_mark.setCornerMark(cornerMark);
        }
        conner_mark.setVisibility(item.cornerMark != null ? View.VISIBLE : View.GONE);

        holder.setText(R.id.bookName, item.Name);
        holder.setText(R.id.tvBookBrief, item.introduce);
        holder.setText(R.id.authorName, item.Author);

        View tvRankNo = holder.getView(R.id.tvRankNo);
        if (tvRankNo != null) {
            // Positions 0 to 4 get a badge: ranks 1 to 3 use drawables named search_hot_no1 to
            // search_hot_no3, and ranks 4 and 5 share search_hot_no_other. For example, position 3
            // gives rank 4, the name search_hot_no_other and the text "04".
            if (position < 5) {
                int rankNo = position + 1;
                String rankSuffix = rankNo < 4 ? String.valueOf(rankNo) : "_other";
                StringBuffer buffer = new StringBuffer("search_hot_no");
                buffer.append(rankSuffix);
                int res = holder.getContext().getResources().getIdentifier(
                        buffer.toString(), "drawable", holder.getContext().getPackageName());
                if (res != -1) {
                    holder.setImageResource(R.id.ivRankImgNo, res);
                }
                holder.setText(R.id.ivRankNo, "0" + rankNo);
                tvRankNo.setVisibility(View.VISIBLE);
            } else {
                tvRankNo.setVisibility(View.GONE);
            }
        }

        View layoutHeat = holder.getView(R.id.layoutHeat);
        if (layoutHeat != null) {
            layoutHeat.setVisibility(View.VISIBLE);
            // The top five positions show the fire icon and the rest the heat icon; the read count
            // text is set for every row.
            holder.setImageResource(R.id.ivHeatIcon, position < 5 ? R.drawable.ic_rank_fire : R.drawable.ic_rank_heat);
            holder.setText(R.id.tvHeat, item.readNumText);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Object tag = v.getTag(StoreIndexAdapter.bookTagKey);
            // A non-empty href takes priority; only without one does the rank listener get the
            // book id, and with neither the click is only tracked.
            if (tag instanceof BookData && !TextUtils.isEmpty(((BookData) tag).href)) {
                ActionUtils.handleAction(v, ((BookData) tag).href);
            } else if (null != rankClickListener) {
                rankClickListener.onTagClick((String) v.getTag(bookIdTagKey));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setRankClickListener(RankItemClickListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    /**
     * Callbacks for the host; itemClickListener calls onTagClick with the row's book id string.
     */
    public interface RankItemClickListener {
        void onTagClick(String bookId);

        void onRankItemClick(RankData rankData);
    }

}

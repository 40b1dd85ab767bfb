/*
 * Binds the store index's card layouts to recycled holders, with bindCard choosing a binder by
 * card type. A binder builds a list, pager or grid adapter on the first bind and caches it in the
 * view's plain tag, so later binds of a recycled holder only swap the data. The keyed tag
 * StoreIndexAdapter.bookTagKey carries the current CardData or BookData on a view. Listeners made
 * once can then read the latest card, and the shared click listener can tell what was tapped.
 * Scroll-idle and page-select events post exposure reports whose position string includes the card
 * title.
 */
package com.tormelin.reader.adapter.viewbind;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media.R;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.tormelin.analytics.ExposeHelper;
import com.tormelin.analytics.SaConst;
import com.tormelin.analytics.TrackPositionHelper;
import com.tormelin.beandata.basedata.BookData;
import com.tormelin.beandata.basedata.CardData;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ExpandableHeightGridView;
import com.tormelin.reader.adapter.AbsPagerAdapter;
import com.tormelin.commonlib.adapter.AbstractAdapter;
import com.tormelin.reader.adapter.BookIndexType6Adapter;
import com.tormelin.reader.adapter.HotBookViewAdapter;
import com.tormelin.reader.adapter.StoreIndexAdapter;
import com.tormelin.reader.adapter.StoreIndexHotBookAdapter;
import com.tormelin.reader.view.tab.PagerCircleIndicator;
import com.tormelin.reader.view.widget.StoreCarouselLayoutListener;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class IndexViewHelper {

    public static int TRUE_HASH_CODE = 1231;
    /**
     * Routes a card to its binder by type code, 1 through 6. Any other code binds nothing and
     * leaves the holder showing whatever it last held.
     */
    public static void bindCard(int type,
                                BaseHolder holder,
                                CardData cardData,
                                View.OnClickListener onClickListener) {
        switch (type) {
            case 1:
                bindGuessLikeCard(holder, cardData, onClickListener);
                break;
            case 2:
                bindBestSellCard(holder, cardData, onClickListener);
                break;
            case 3:
                bindHotBookPagerCard(holder, cardData, onClickListener);
                break;
            case 4:
                bindTitleMoreCard(holder, cardData, onClickListener);
                break;
            case 5:
                bindSingleBookCard(holder, cardData, onClickListener);
                break;
            case 6:
                bindBookGridCard(holder, cardData, onClickListener);
                break;
        }
    }

    /** 猜你喜欢 **/
    private static void bindGuessLikeCard(
            final BaseHolder holder,
            final CardData cardData,
            View.OnClickListener onClickListener
    ) {
        holder.setText(R.id.title, cardData.Title);
        View moreView = holder.findView(com.jr.cdxs.stories.R.id.more);
        moreView.setOnClickListener(onClickListener);
        // The more link is shown only when the card title matches the guess-you-like string,
        // ignoring case, and is hidden for every other title.
        moreView.setVisibility(ResourceExtractor.getString(com.fenberen.pay.base.R.string.guess_you_like).equalsIgnoreCase(cardData.Title) ? View.VISIBLE : View.GONE);
        View bookList = holder.findView(com.jr.cdxs.stories.R.id.book_list);
        // If the layout's book_list is not a RecyclerView, only the title and more link are bound.
        if (bookList instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) bookList;
            Object tag = recyclerView.getTag();
            // The adapter stored in the tag marks the list as already set up. Rebinding a recycled
            // holder only swaps the data, so the layout manager and scroll listener are added once
            // per view. The listener reads the card stored on the list at each bind.
            recyclerView.setTag(StoreIndexAdapter.bookTagKey, cardData);
            if (tag instanceof BaseAdapter) {
                ((BaseAdapter) tag).setDataList(cardData.Data);
            } else {
                BaseAdapter<BookData> adapter = createGuessLikeAdapter(onClickListener);
                // A single horizontal row of covers.
                recyclerView.setLayoutManager(new LinearLayoutManager(holder.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(adapter);
                adapter.setDataList(cardData.Data);
                recyclerView.setTag(adapter);
                // When scrolling stops, reports exposure for the visible items under this module's
                // position code. The title is read from the keyed tag, not from the captured
                // cardData, so a recycled list reports the card it now shows.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            ExposeHelper.postExpose(recyclerView, TrackPositionHelper.buildPositionString(30010200L, SaConst.KEY_MODULE_NAME, ((CardData) recyclerView.getTag(StoreIndexAdapter.bookTagKey)).Title));
                        }
                    }
                });
            }
        }
    }

    /** 畅销榜 **/
    private static void bindBestSellCard(
            final BaseHolder holder,
            final CardData cardData,
            View.OnClickListener onClickListener) {
        holder.setText(R.id.title, cardData.Title);
        View bookList = holder.findView(com.jr.cdxs.stories.R.id.book_list);
        if (bookList instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) bookList;
            Object tag = recyclerView.getTag();
            // Same keyed-tag handling as the guess-like card, so the scroll listener below reads
            // the current card's title.
            recyclerView.setTag(StoreIndexAdapter.bookTagKey, cardData);
            if (tag instanceof BaseAdapter) {
                ((BaseAdapter) tag).setDataList(cardData.Data);
            } else {
                // The adapter is cached in the plain tag on the next lines, so this branch runs
                // once per RecyclerView.
                BaseAdapter adapter = createBestSellAdapter(onClickListener);
                // A horizontal grid of three rows, so items fill column by column: positions 0, 1
                // and 2 form the first column.
                recyclerView.setLayoutManager(new GridLayoutManager(holder.getContext(), 3, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(adapter);
                adapter.setDataList(cardData.Data);
                recyclerView.setTag(adapter);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            ExposeHelper.postExpose(recyclerView, TrackPositionHelper.buildPositionString(30010300L, SaConst.KEY_MODULE_NAME, ((CardData) recyclerView.getTag(StoreIndexAdapter.bookTagKey)).Title));
                        }
                    }
                });
            }
        }
    }

    /** 热门推荐 **/
    private static void bindHotBookPagerCard(
            final BaseHolder holder,
            final CardData cardData,
            View.OnClickListener onClickListener) {
        holder.setText(R.id.title, cardData.Title);
        holder.setText(com.jr.cdxs.stories.R.id.more, cardData.MoreText);
        // The more link hides when MoreText is null or empty.
        holder.setVisibility(com.jr.cdxs.stories.R.id.more, !TextUtils.isEmpty(cardData.MoreText) ? View.VISIBLE : View.GONE);
        // The click listener gets the card from this tag, which lets one listener serve every
        // card's more link.
        holder.setTag(com.jr.cdxs.stories.R.id.more, StoreIndexAdapter.bookTagKey, cardData);
        holder.setOnClickListener(com.jr.cdxs.stories.R.id.more, onClickListener);
        holder.findView(com.jr.cdxs.stories.R.id.bg_view);
        ViewPager pager = (ViewPager) holder.findView(com.jr.cdxs.stories.R.id.book_list);
        MagicIndicator indicator = (MagicIndicator) holder.findView(com.jr.cdxs.stories.R.id.indicator);
        // The indicator must be bound before the pager listener is created, because that listener
        // drives this indicator.
        bindPageIndicator(holder.getContext(), indicator, cardData);

        HotBookViewAdapter hotBookViewAdapter = null;
        // The keyed tag is separate from the plain tag tested next, so setting it does not affect
        // the first-bind check.
        pager.setTag(StoreIndexAdapter.bookTagKey, cardData);
        if (pager.getTag() == null) {
            hotBookViewAdapter = new HotBookViewAdapter();
            hotBookViewAdapter.setOnItemClickListener(new AbsPagerAdapter.OnItemClickListener<BookData>() {
                @Override
                public void onItemClick(View v, BookData data) {
                    if (onClickListener != null) {
                        // Puts the tapped book on the clicked view, so the shared click listener
                        // reads a BookData here instead of a card.
                        v.setTag(StoreIndexAdapter.bookTagKey, data);
                        onClickListener.onClick(v);
                    }
                }
            });
            pager.setAdapter(hotBookViewAdapter);
            // Keeps up to five pages on each side of the current one alive, and the adapter also
            // acts as the page transformer.
            pager.setOffscreenPageLimit(5);
            pager.setPageTransformer(false, hotBookViewAdapter);
            HotBookViewAdapter finalHotBookViewAdapter = hotBookViewAdapter;
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    ExposeHelper.postExpose(pager, TrackPositionHelper.buildPositionString(30010402L, SaConst.KEY_MODULE_NAME, ((CardData) pager.getTag(StoreIndexAdapter.bookTagKey)).Title));
                    // The pager may hold many more pages than books, so the position is folded
                    // back to a book index. Example: position 19998 with 5 real books gives index
                    // 3.
                    int index = position % finalHotBookViewAdapter.getRealCount();
                    indicator.onPageSelected(index);
                    indicator.onPageScrolled(index, 0, 0);
                    // Any failure here, such as a real count of zero or an index past the list,
                    // leaves the name, author and score showing the previous book.
                    try {
                        List<BookData> list = finalHotBookViewAdapter.getItemsAt(index);
                        // Uses the adapter's first item at that index. If that list is empty, it
                        // falls back to the card's book at the same index.
                        BookData data = list.isEmpty() ? cardData.Data.get(index) : list.get(0);
                        holder.setText(com.jr.cdxs.stories.R.id.book_name, data.Name);
                        holder.setText(com.jr.cdxs.stories.R.id.author_name, data.Author);
                        holder.setText(com.jr.cdxs.stories.R.id.score_tv, data.score);
                        // A score that is null or not a number makes parseFloat throw, and the
                        // rating bar then shows 5.
                        try {
                            ((MaterialRatingBar) holder.findView(com.jr.cdxs.stories.R.id.rating)).setRating(Float.parseFloat(data.score));
                        } catch (Throwable t) {
                            ((MaterialRatingBar) holder.findView(com.jr.cdxs.stories.R.id.rating)).setRating(5);
                        }
                    } catch (Throwable t) {
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Caching the adapter in the plain tag makes later binds take the reuse branch below.
            pager.setTag(hotBookViewAdapter);
            int size = cardData.Data.size();
            if (size > 0) {
                // Posted so that the current item is set after the adapter's data, which the block
                // below fills in, is in place.
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (size > 0) {
                            // Starts near the middle book. With 5 books, (5 + 1) / 2 - 1 = 2, so
                            // the pager starts at item 2, or at item 19998 when the adapter loops.
                            // With 4 books the start is item 1.
                            pager.setCurrentItem(((size + 1) / 2 - 1) * (finalHotBookViewAdapter.isLoop() ? 9999 : 1));
                        }
                    }
                });
            }
        } else if (pager.getTag() instanceof HotBookViewAdapter) {
            hotBookViewAdapter = (HotBookViewAdapter) pager.getTag();
        }

        // Runs on every bind, new or reused. It loads the card's books and shows the details of
        // whichever page is current.
        if (hotBookViewAdapter != null) {
            hotBookViewAdapter.setDataList(cardData.Data);
            int index = pager.getCurrentItem();
            try {
                // Folds the current page back into the book list, as the page listener does.
                // Failures are swallowed the same way, leaving the labels unchanged.
                BookData data = cardData.Data.get(index % hotBookViewAdapter.getRealCount());
                holder.setText(com.jr.cdxs.stories.R.id.book_name, data.Name);
                holder.setText(com.jr.cdxs.stories.R.id.author_name, data.Author);
                holder.setText(com.jr.cdxs.stories.R.id.score_tv, data.score);
                try {
                    ((MaterialRatingBar) holder.findView(com.jr.cdxs.stories.R.id.rating)).setRating(Float.parseFloat(data.score));
                } catch (Throwable t) {
                    ((MaterialRatingBar) holder.findView(com.jr.cdxs.stories.R.id.rating)).setRating(5);
                }
            } catch (Throwable t) {
            }
        }
    }

    /** 标题-更多  **/
    private static void bindTitleMoreCard(
            final BaseHolder holder,
            final CardData cardData,
            View.OnClickListener onClickListener) {
        holder.setText(R.id.title, cardData.Title);
        bindMoreLink(holder, cardData, onClickListener);
    }

    /** 单本推荐 **/
    private static void bindSingleBookCard(
            final BaseHolder holder,
            final CardData cardData,
            View.OnClickListener onClickListener) {
        // An empty Data list makes get(0) throw, and the catch leaves the holder unbound without
        // an error.
        try {
            BookData data = cardData.Data.get(0);
            // The whole item is the click target. The click listener reads the book and its track
            // position from these two tags.
            holder.getItemView().setTag(StoreIndexAdapter.bookTagKey, data);
            holder.getItemView().setOnClickListener(onClickListener);
            holder.getItemView().setTag(com.fenberen.pay.base.R.id.style_click_track_position, data.trackPosition);
            holder.loadImage(com.jr.cdxs.stories.R.id.cover, com.fenberen.pay.base.R.drawable.default_book_cover, data.Cover);
            holder.setText(com.jr.cdxs.stories.R.id.book_name, data.Name);
            holder.setText(com.jr.cdxs.stories.R.id.desc, data.Introduction);
            holder.setText(com.jr.cdxs.stories.R.id.author, data.Author);
            // Shows the badge view type_N only when N equals cardType. For example, cardType 2
            // shows type_2 and hides types 1, 3 and 4. A cardType of 0 or less, or above 4, hides
            // all four. Views missing from the layout are skipped.
            for (int i = 0; i < 4; i++) {
                View view = holder.findViewByName("type_" + (i + 1));
                if (view != null) {
                    if (data.cardType > 0) {
                        if ((i + 1) == data.cardType) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }

            if (data.cardType == 1) {
                holder.setText(com.jr.cdxs.stories.R.id.type_1_tv, data.category);
            } else if (data.cardType == 2) {
                // Builds text such as score "8.5" with scoreNumber 120 into "8.5(120)".
                holder.setText(com.jr.cdxs.stories.R.id.type_2_comment_info, data.score + "(" + data.scoreNumber + ")");
            }
        } catch (Throwable t) {
        }
    }

    /** 网格列表 **/
    private static void bindBookGridCard(
            final BaseHolder holder,
            final CardData cardData,
            View.OnClickListener onClickListener) {
        holder.setText(R.id.title, cardData.Title);
        bindMoreLink(holder, cardData, onClickListener);
        ExpandableHeightGridView gridView = (ExpandableHeightGridView) holder.findView(com.jr.cdxs.stories.R.id.book_list);
        AbstractAdapter<BookData> adapter;
        // The grid's adapter is created once and kept in the plain tag, then reused on later
        // binds.
        if (gridView.getTag() == null) {
            adapter = new BookIndexType6Adapter(holder.getContext(), onClickListener);
            gridView.setTag(adapter);
        } else {
            adapter = (BookIndexType6Adapter) gridView.getTag();
        }
        // Caps the grid at four books by removing from the end of the card's own list, so the
        // shared Data list is changed in place. Example: 7 books lose indices 6, 5 and 4.
        if (cardData.Data.size() > 4) {
            for (int i = cardData.Data.size() - 1; i >= 4; i--) {
                cardData.Data.remove(i);
            }
        }
        // Reattached on every bind, then refilled with the trimmed list.
        gridView.setAdapter(adapter);
        adapter.setItems(cardData.Data);
    }

    /**
     * Sets up a carousel layout on the list, with a post-layout listener, center snapping on
     * scroll and at most two visible items. It returns a new StoreIndexHotBookAdapter without
     * setting it on the list.
     */
    private static StoreIndexHotBookAdapter setupCarouselList(RecyclerView recyclerView, CarouselLayoutManager.OnCenterItemSelectionListener onItemSelectionListener) {
        StoreCarouselLayoutListener mCarouselLayoutListener = new StoreCarouselLayoutListener();
        final CarouselLayoutManager layoutManager = new CarouselLayoutManager(0, true);
        layoutManager.setPostLayoutListener(mCarouselLayoutListener);
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.addOnItemSelectionListener(onItemSelectionListener);

        final StoreIndexHotBookAdapter adapter = new StoreIndexHotBookAdapter();
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new CenterScrollListener());

        layoutManager.setMaxVisibleItems(2);
        return adapter;
    }

    /**
     * On the first bind, builds a circle navigator sized to the card's book count and caches it in
     * the indicator's plain tag. Later binds only update the circle count, so the colors and sizes
     * are set once.
     */
    private static void bindPageIndicator(Context context, MagicIndicator indicator, CardData cardData) {
        if (indicator.getTag() == null) {
            PagerCircleIndicator circleIndicator = new PagerCircleIndicator(context);
            circleIndicator.setCircleCount(cardData.Data.size());
            // Radius and spacing are given in dp and converted to pixels for the screen density.
            circleIndicator.setRadius(DimenUtils.dpToPx(1.5f));
            circleIndicator.setCircleSpacing(DimenUtils.dpToPx(6.0f));
            circleIndicator.setChoiceColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.main_color));
            circleIndicator.setUnChoiceColor(Color.parseColor("#858585"));
            indicator.setNavigator(circleIndicator);
            indicator.setTag(circleIndicator);
        } else if (indicator.getTag() instanceof PagerCircleIndicator) {
            ((PagerCircleIndicator) indicator.getTag()).setCircleCount(cardData.Data.size());
        }
    }

    /**
     * Builds the best-seller row adapter. Each item gets a rank badge background and a two-digit
     * rank label taken from its position.
     */
    private static BaseAdapter createBestSellAdapter(View.OnClickListener onClickListener) {
        BaseAdapter<BookData> adapter = new BaseAdapter<BookData>(null, com.jr.cdxs.stories.R.layout.store_index_best_sell_book_layout) {
            @Override
            protected void bindData(BaseHolder holder, final BookData item, final int position) {
                // The item click listener reads the book and its track position from these tags on
                // the item view.
                holder.getItemView().setTag(StoreIndexAdapter.bookTagKey, item);
                holder.getItemView().setTag(com.fenberen.pay.base.R.id.style_click_track_position, item.trackPosition);

                // Positions 0 to 2 give ranks 1 to 3 and the drawables search_hot_no1 to
                // search_hot_no3. Any later rank uses search_hot_no_other.
                int index = position + 1;
                String id = "";
                if (index < 4) {
                    id = String.valueOf(index);
                } else {
                    id = "_other";
                }
                StringBuffer variableNameSb = new StringBuffer();
                variableNameSb.append("search_hot_no");
                variableNameSb.append(id);
                // Looks the drawable up by name at run time in the app's own package.
                int resourceId = holder.getContext().getResources().getIdentifier(variableNameSb.toString(), "drawable", holder.getContext().getPackageName());
                if (resourceId != -1) {
                    holder.setBackgroundResource(com.jr.cdxs.stories.R.id.rank_group, resourceId);
                }

                // Pads ranks below ten with a zero: rank 7 shows "07", and rank 12 shows "12".
                holder.setText(com.jr.cdxs.stories.R.id.rank_tv, index < 10 ? ("0" + index) : String.valueOf(index));
                holder.loadImage(com.jr.cdxs.stories.R.id.book_cover, com.fenberen.pay.base.R.drawable.default_book_cover, item.Cover);
                holder.setText(com.jr.cdxs.stories.R.id.book_name, item.Name);
                holder.setText(com.jr.cdxs.stories.R.id.type, item.category);
                holder.setText(com.jr.cdxs.stories.R.id.author, item.Author);
            }
        };
        adapter.setItemClickListener(onClickListener);
        return adapter;
    }

    /**
     * Builds the guess-like row adapter, which shows only a cover and a name per book. Clicks read
     * the book from the item view's keyed tag.
     */
    private static BaseAdapter<BookData> createGuessLikeAdapter(View.OnClickListener itemClick) {
        BaseAdapter<BookData> adapter = new BaseAdapter<BookData>(null, com.jr.cdxs.stories.R.layout.store_index_guess_like_book_layout) {
            @Override
            protected void bindData(BaseHolder holder, BookData item, int position) {
                holder.getItemView().setTag(StoreIndexAdapter.bookTagKey, item);
                holder.getItemView().setTag(com.fenberen.pay.base.R.id.style_click_track_position, item.trackPosition);
                holder.loadImage(com.jr.cdxs.stories.R.id.book_cover, com.fenberen.pay.base.R.drawable.default_book_cover, item.Cover);
                holder.setText(com.jr.cdxs.stories.R.id.book_name, item.Name);
            }
        };
        adapter.setItemClickListener(itemClick);
        return adapter;
    }

    /**
     * Shared by the title-more and grid cards. It does nothing when the layout has no more view.
     */
    private static void bindMoreLink(final BaseHolder holder,
                                     final CardData cardData,
                                     View.OnClickListener onClickListener) {
        TextView more = (TextView) holder.findView(com.jr.cdxs.stories.R.id.more);
        if (more != null) {
            // Hidden when MoreText is null or empty. The text, tag and listener are still set
            // either way.
            more.setVisibility(TextUtils.isEmpty(cardData.MoreText) ? View.GONE : View.VISIBLE);
            more.setText(cardData.MoreText);
            // The click listener gets the whole card from this tag, not a single book.
            more.setTag(StoreIndexAdapter.bookTagKey, cardData);
            more.setOnClickListener(onClickListener);
        }
    }
}

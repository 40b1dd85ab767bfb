/*
 * Binds a store section header: title, an optional countdown and an optional more button. Views
 * and the click listener are set up once in the constructor; bind refreshes them from a
 * BookListViewDto and stores it, plus tracking positions, as tags on the more button. A click goes
 * to the right-click listener when one was given, else to the more-click listener. The countdown's
 * end goes to whatever end listener is set at that moment.
 */
package com.tormelin.reader.bookstore;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookStoreHeaderHolder {

    TextView titleText;
    TextView moreText;
    CountdownView countdownView;
    Response141.BookListViewDto bookListView;
    View rootView;

    private View.OnClickListener rightClickListener;
    private View.OnClickListener moreClickListener;

    /**
     * Registered on the countdown view once, this wrapper reads countDownEndListener at end time,
     * so a listener set or replaced after construction still receives the event.
     */
    private CountdownView.OnCountdownEndListener countDownListener = new CountdownView.OnCountdownEndListener<CountdownView>() {
        @Override
        public void onEnd(CountdownView cv) {
            if (countDownEndListener != null) {
                countDownEndListener.onEnd(cv);
            }
        }
    };
    private CountdownView.OnCountdownEndListener countDownEndListener;

    public BookStoreHeaderHolder(View itemView, View.OnClickListener moreClick) {
        this(itemView, null, moreClick);
    }

    public BookStoreHeaderHolder(View itemView, View.OnClickListener rightClick, View.OnClickListener moreClick) {
        rootView = itemView;
        this.rightClickListener = rightClick;
        moreClickListener = moreClick;
        initViews(itemView);
    }

    public void bind(Response141.BookListViewDto bookListViewDto, Response140.ChannelDto channelDto) {
        Response141.BookListHeaderInfoDto headerInfoDto = bookListViewDto.header;
        // Without a header, bind returns before touching any view or bookListView, so the holder
        // keeps showing and returning what the previous bind set.
        if (headerInfoDto == null) {
            return;
        }
        // 埋点位置信息
        moreText.setTag(R.id.style_click_track_position_group,headerInfoDto.trackPosition);
        moreText.setTag(R.id.style_click_track_position,headerInfoDto.trackPosition);
        if(channelDto!=null){
            moreText.setTag(R.id.style_click_track_position_base,channelDto.trackPosition);
        }
        bookListView = bookListViewDto;

        titleText.setText(headerInfoDto.title);
        moreText.setTag(R.id.style_click_wrap_data, bookListViewDto);

        // Remaining time is the header's end time minus now in milliseconds; an end time 90,000 ms
        // ahead with countDown 1 starts a 90,000 ms countdown, while an end time already past, or
        // countDown 0, hides it.
        long countDownInt = headerInfoDto.appCountDownEndTime - System.currentTimeMillis();
        boolean isBegin = headerInfoDto.countDown > 0 && countDownInt > 0;
        countdownView.setVisibility(isBegin ? View.VISIBLE : View.GONE);
        // Stopping before a possible restart keeps a timer from an earlier bind of this reused
        // view from running on.
        countdownView.stop();
        if (isBegin) {
            countdownView.start(countDownInt);
        }

        // The button needs both non-empty text and a header style that StoreViewType accepts; when
        // hidden its old text is left in place.
        boolean showMore = !TextUtils.isEmpty(headerInfoDto.buttonText) && StoreViewType.isVisibleHeaderStyle(bookListViewDto);
        moreText.setVisibility(showMore ? View.VISIBLE : View.GONE);
        if (showMore) {
            moreText.setText(headerInfoDto.buttonText);
        }
    }


    protected void initViews(View view) {
        titleText = view.findViewById(androidx.media.R.id.title);
        moreText = view.findViewById(com.jr.cdxs.stories.R.id.more);
        GradientDrawable gradientDrawable = GradientDrawableFactory.createBordered(view.getContext(), Color.TRANSPARENT, Color.parseColor("#FFDEDE"), DimenUtils.dpToPx(1),  DimenUtils.dpToPx(11));
        moreText.setBackground(gradientDrawable);
        int moreTextH = DimenUtils.dpToPx(10);
        moreText.setPadding(moreTextH, 0, moreTextH, 0);

        moreText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // A right-click listener takes priority and the more-click listener is skipped;
                // each path tracks the click exactly once.
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (moreClickListener != null) {
                    moreClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        countdownView = view.findViewById(com.jr.cdxs.stories.R.id.count_view);
        countdownView.setOnCountdownEndListener(countDownListener);
    }

    public Response141.BookListViewDto getBookListView() {
        return bookListView;
    }

    public void setCountDownEndListener(CountdownView.OnCountdownEndListener mCountDownEndListener) {
        this.countDownEndListener = mCountDownEndListener;
    }

    public void setMoreClickListener(View.OnClickListener moreClick) {
        this.moreClickListener = moreClick;
    }
}

/*
 * Binds an s1-style store section header: title, countdown, more text and an optional icon. The
 * constructor finds the views and gives the more text and the icon one shared click listener; bind
 * stores the BookListViewDto, puts tracking positions and the dto as tags on the more text, and
 * sets visibility of the countdown, button and icon. Without a right-click listener, a click runs
 * the header's buttonHref through ActionFactory after the throttle check.
 */
package com.tormelin.reader.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 描述:s1样式的Header
 */
public class BookStoreS1HeaderHolder {

    TextView titleText;
    TextView moreText;
    ImageView iconImage;
    CountdownView countdownView;
    Response141.BookListViewDto bookListView;
    View rootView;

    private View.OnClickListener rightClickListener;

    /**
     * The wrapper looks up countDownEndListener only when the countdown ends, so
     * setCountDownEndListener works at any time after construction.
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

    public BookStoreS1HeaderHolder(View itemView) {
        this(itemView, null);
    }

    public BookStoreS1HeaderHolder(View itemView, View.OnClickListener onClickListener) {
        rootView = itemView;
        this.rightClickListener = onClickListener;
        initViews(itemView);
    }

    public void bind(Response141.BookListViewDto bookListViewDto, Response140.ChannelDto channelDto) {
        // bookListView is recorded before anything else, so getBookListView returns this dto once
        // bind has been called with it.
        bookListView = bookListViewDto;
        Response141.BookListHeaderInfoDto headerInfoDto = bookListViewDto.header;

        titleText.setText(headerInfoDto.title);

        // 埋点位置信息
        moreText.setTag(R.id.style_click_track_position_group,headerInfoDto.trackPosition);
        moreText.setTag(R.id.style_click_track_position,headerInfoDto.trackPosition);
        if(channelDto!=null){
            moreText.setTag(R.id.style_click_track_position_base,channelDto.trackPosition);
        }
        moreText.setTag(R.id.style_click_wrap_data, bookListViewDto);

        // Remaining milliseconds are end time minus now; with countDown 2 and an end time 5,000 ms
        // away the view shows and counts 5,000 ms, while a zero or negative remainder hides it.
        long countDownInt = headerInfoDto.appCountDownEndTime - System.currentTimeMillis();
        boolean isBegin = headerInfoDto.countDown > 0 && countDownInt > 0;
        countdownView.setVisibility(isBegin ? View.VISIBLE : View.GONE);
        // Stop comes first so a timer started by an earlier bind of this reused view does not keep
        // running.
        countdownView.stop();
        if (isBegin) {
            countdownView.start(countDownInt);
        }

        // Hidden buttons keep their previous text, since setText runs only when shown.
        boolean showMore = !TextUtils.isEmpty(headerInfoDto.buttonText) && StoreViewType.isVisibleHeaderStyle(bookListViewDto);
        moreText.setVisibility(showMore ? View.VISIBLE : View.GONE);
        if (showMore) {
            moreText.setText(headerInfoDto.buttonText);
        }

        // An empty icon string hides the icon; otherwise the icon is made visible and loaded from
        // that string by a new loader from DrawablePulloverFactory.
        if (TextUtils.isEmpty(headerInfoDto.buttonIcon)) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setVisibility(View.VISIBLE);
            DrawablePulloverFactory.create().pullForImageView(headerInfoDto.buttonIcon, iconImage);
        }
    }

    protected void initViews(View view) {
        titleText = view.findViewById(androidx.media.R.id.title);
        moreText = view.findViewById(com.jr.cdxs.stories.R.id.more);
        iconImage = view.findViewById(androidx.media.R.id.icon);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // A right-click listener replaces the default behaviour entirely; the href path
                // below runs only when none was passed.
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                
                // The href launch continues only when isActionAllowed(id, 1000) returns true.
                // Otherwise the click is only tracked.
                if (!FrameUtils.isActionAllowed(v.getId(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                
                // The data is read from the clicked view's own tag; when that tag or its header is
                // null, the click is tracked without starting any action.
                Response141.BookListViewDto bookListViewDto = (Response141.BookListViewDto) v.getTag(R.id.style_click_wrap_data);
                if (bookListViewDto != null && bookListViewDto.header != null) {
                    ActionFactory.startActionFromView(v, bookListViewDto.header.buttonHref);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        moreText.setOnClickListener(onClickListener);
        iconImage.setOnClickListener(onClickListener);

        countdownView = view.findViewById(com.jr.cdxs.stories.R.id.count_view);
        countdownView.setOnCountdownEndListener(countDownListener);
    }

    public Response141.BookListViewDto getBookListView() {
        return bookListView;
    }

    public void setCountDownEndListener(CountdownView.OnCountdownEndListener mCountDownEndListener) {
        this.countDownEndListener = mCountDownEndListener;
    }
}

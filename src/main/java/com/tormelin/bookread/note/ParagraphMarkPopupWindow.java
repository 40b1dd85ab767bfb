/*
 * Shows a popup over the reader that lists the comments on one paragraph, placed above or below
 * the touch point with an arrow pointing at it. The constructor inflates the layout, fills the
 * list from a preloaded item through setData, then calls loadData to fetch page 1. Each load-more
 * pull raises pageIndex and appends the next page. After each data change, refreshPopup asks
 * resizeHeight for a new height and, only when it changed, reruns showPopup to choose placement,
 * arrow, animation and position. The touch point stored by show is reused by every later refresh,
 * and each list row posts up-votes that change its comment entity in place.
 */
package com.tormelin.bookread.note;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.apilib.imageloader.IImageLoader;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.beandata.note.Response_31003;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.AbstractAdapter;
import com.tormelin.bookread.text.textpanel.TypesetConfig;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.utils.DateTimeUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ParagraphMarkPopupWindow extends PopupWindow
{
    /**
     * Height in dp handed to ParagraphMarkActivity.start when the hint is tapped; it is a mutable
     * static, so any change affects every popup.
     */
    public static int PAGE_HEIGHT_DP = 291;

    public static int MAX_COMMENT_COUNT = 10;

    /** The request the comment page (ParagraphMarkActivity) is started with; the reader counts what it posted. */
    public static final int REQUEST_CODE = 31001;

    /**
     * Its background may be a LayerDrawable whose layer with id night is faded in or out by
     * updateTheme.
     */
    private View mainLayout;

    /**
     * Arrow shown when the popup sits below the touch point; updateIndicators never shows both
     * arrows at once, and in landscape it hides both.
     */
    private TextView topIndicator;

    private TextView bottomIndicator;

    /**
     * Gap between touch point and popup that updateIndicators restores in portrait.
     */
    private final int defaultMargin = DimenUtils.dpToPx(15.0f);

    /**
     * Starts as the padding given to show, then updateIndicators overwrites it with defaultMargin
     * or 0; it feeds both the y offset and getMaxPopupHeight.
     */
    private int currentMargin = defaultMargin;

    /**
     * Inset from the popup's right edge used when an arrow centred on the touch would overflow to
     * the right.
     */
    private int arrowOffset = DimenUtils.dpToPx(5.0f);

    private final int maxHeight = DimenUtils.dpToPx(200.0f);

    /**
     * Base that resizeHeight adds each measured row height to when it shrinks the popup.
     */
    private final int minHeight = DimenUtils.dpToPx(50.0f);

    /**
     * Matches the text column width, for example 1080 - 48 - 48 = 984 px, and is fixed at
     * construction.
     */
    private final int popupWidth =
            BookReadUtils.getDisplaySize()[0] - TypesetConfig.paddingLeft
                    - TypesetConfig.paddingRight;

    /**
     * First taken from measuring the inflated layout, then replaced whenever resizeHeight finds a
     * different value.
     */
    private int popupHeight;

    private Activity activity;

    private ParaMarkAdapter commentAdapter;

    private List<Response_31002.PCommentEntity> commentList;

    private String bookId;

    /**
     * One-based page that loadData requests; setData resets it to 1, load-more raises it, and page
     * 1 replaces the list while later pages append.
     */
    public int pageIndex = 1;

    private SmartRefreshLayout refreshLayout;

    private ExpandableHeightListView commentListView;

    private TextView hintView;

    private View dividerLine;

    private String chapterId;

    private int paraIndex = 0;

    private String paraText;

    private int touchX = 0;

    private int touchY = 0;

    /**
     * Total count from the preloaded item; only setData updates it, and resizeHeight shrinks the
     * popup only while it is below 3.
     */
    private int commentCount = 0;

    /**
     * Index 0 is the screen width used to centre the popup and arrows; index 1 is the height used
     * to choose above or below.
     */
    private int[] screenWH;
    private Response_31002.Response_31002_Item dataItem;

    /**
     * Order matters here: the view is measured before setContentView so popupHeight has a value,
     * and initViews must run before setData because setData uses the adapter and refresh layout.
     */
    public ParagraphMarkPopupWindow(Activity activity, Response_31002.Response_31002_Item item, String bookId, String chapterId, int paraIndex, String paraStr,int[] screenWH)
    {
        super(activity);
        this.dataItem=item;
        this.activity = activity;
        this.bookId = bookId;
        this.screenWH=screenWH;

        View view =
                LayoutInflater.from(activity)
                        .inflate(R.layout.paragraph_mark_show_layout, null);
        view.measure(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupHeight = view.getMeasuredHeight();
        setContentView(view);
        initViews(view);

        // Focusable plus a non-null background and outside-touchable lets a tap outside dismiss
        // the window, which older platform versions require the background for.
        setFocusable(true);

        setWidth(popupWidth);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // setData shows the preloaded comments at once and resets pageIndex to 1, so the loadData
        // call after it fetches page 1 and replaces them.
        setData(item, chapterId, paraIndex, paraStr);
        loadData();
    }

    /**
     * Switches the arrow drawables and fades the night layer with alpha 255 or 0 instead of
     * replacing the background; the fade is skipped when the background is not a LayerDrawable.
     */
    private void updateTheme()
    {
        Drawable bgDrawable = mainLayout.getBackground();
        Drawable nightLayer = null;
        if (bgDrawable instanceof LayerDrawable)
        {
            nightLayer = ((LayerDrawable) bgDrawable).findDrawableByLayerId(R.id.night);
        }

        boolean isDayMode = SettingContent.getInstance().isDayMode();

        if (isDayMode)
        {
            bottomIndicator.setBackgroundResource(R.drawable.indicator_bottom);
            topIndicator.setBackgroundResource(R.drawable.indicator_top);

            if (null != nightLayer)
            {
                nightLayer.setAlpha(0);
            }
        }
        else
        {
            bottomIndicator.setBackgroundResource(R.drawable.indicator_bottom_night);
            topIndicator.setBackgroundResource(R.drawable.indicator_top_night);
            if (null != nightLayer)
            {
                nightLayer.setAlpha(255);
            }
        }

        dividerLine.setBackgroundColor(isDayMode?Color.parseColor("#e6e6e6"):ResourceExtractor.getColor5(R.color.uniform_text_1));
    }

    /**
     * Looks up the views, installs the adapter, and wires load-more and the hint tap.
     */
    private void initViews(View mainView)
    {
        commentListView =
                (ExpandableHeightListView) mainView.findViewById(R.id.list_mark);
        commentListView.setTouchable(true);

        hintView = (TextView) mainView.findViewById(R.id.text_hint);
        // The edit icon is chosen by day mode only here, so later calls to updateTheme leave it
        // unchanged.
        Drawable drawable =ResourceExtractor.getDrawable4(SettingContent.getInstance().isDayMode()?R.drawable.para_edit_icon:R.drawable.para_edit_icon_night);
        // setCompoundDrawables draws with the bounds already set, so the bounds are copied from
        // the intrinsic size first.
        drawable.setBounds(new Rect(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight()));
        hintView.setCompoundDrawables(drawable,null,null,null);
        refreshLayout = (SmartRefreshLayout) mainView.findViewById(R.id.refreshGroup);

        topIndicator = (TextView) mainView.findViewById(R.id.indicator_top);

        bottomIndicator = (TextView) mainView.findViewById(R.id.indicator_bottom);

        commentAdapter = new ParaMarkAdapter(activity);
        commentListView.setAdapter(commentAdapter);

        // Only paging down is allowed: pull-to-refresh and overscroll drag are off, so the list
        // reloads page 1 only through setData or the constructor.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                // Raise the page before loading; loadData reads pageIndex to decide between append
                // and replace.
                pageIndex++;
                loadData();
            }
        });

        hintView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps on the same view id within 1000 ms are ignored, so a double tap opens the
                // comment page once.
                if (FrameUtils.isActionAllowed(v.getId(), 1000))
                {
                    if (null != activity)
                    {
                        ParagraphMarkActivity.start(activity, paraText, bookId, chapterId, paraIndex, PAGE_HEIGHT_DP);
                    }
                }
            }
        });

        mainLayout = mainView.findViewById(R.id.main_layout);
        dividerLine = mainView.findViewById(R.id.line);
    }

    /**
     * List adapter for comment rows; a ViewHolder stored in each row's tag is reused when the row
     * view is recycled.
     */
    static class ParaMarkAdapter extends AbstractAdapter<Response_31002.PCommentEntity>
    {
        private Context context;

        public ParaMarkAdapter(Context context)
        {
            super(context);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (null == convertView)
            {
                convertView =
                        LayoutInflater.from(context).inflate(R.layout.para_mark_show_item, null);
                holder = new ViewHolder();
                holder.initViews(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // applyTheme runs on every bind but only recolours when the day or night mode has
            // changed since that holder last applied it.
            holder.applyTheme();
            holder.bind(getItem(position));
            // Hides the divider under the last row, whose divider keeps its space because it is
            // made INVISIBLE.
            holder.setDividerVisible(position == getCount() - 1);
            return convertView;
        }

        static class ViewHolder
        {
            private View itemView;

            private UserHeadView headerView;

            private TextView timeView;

            private TextView nameView;

            private TextView zanCountView;

            private TextView contentView;

            private ImageView readSelfView;

            private View zanWrapper;

            private View dividerView;

            private ImageView zanIconView;

            private ImageView[] iconViews;
            private IImageLoader imageLoader;

            /**
             * Set while an up-vote request for this row is in flight; further taps are dropped
             * until the callback clears it.
             */
            private boolean isRequesting = false;

            /**
             * Null until the first applyTheme call, so the first call always applies colours.
             */
            private Boolean isDayMode;

            public ViewHolder()
            {
                this.imageLoader = DrawablePulloverFactory.getImageLoader();
                // Four icon slots, matched to views icon_1 to icon_4 in initViews.
                this.iconViews = new ImageView[4];
            }

            /**
             * Fills one row from a comment entity; toggleUpVote also calls it after changing the
             * entity so the row shows the new count.
             */
            public void bind(final Response_31002.PCommentEntity item)
            {
                headerView.setHeadUrl(item.headImgUrl);
                timeView.setText(DateTimeUtils.formatFriendlyDateTime(item.dateTimeStr));
                nameView.setText(item.nick);
                // The content is parsed as HTML first, then smiley codes in the styled text are
                // replaced.
                SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(Html.fromHtml(item.content));
                contentView.setText(Smileyhelper.getInstance().replaceSmileys(spannableStringBuilder));
                // Counts of three or more characters are capped as 99+, so "100" shows 99+ and
                // "42" shows 42; an empty string is shown as-is.
                if (item.upCount.trim().length() >= 3)
                {
                    zanCountView.setText("99"+"+");
                }
                else
                {
                    zanCountView.setText(item.upCount);
                }

                // The selected state mirrors hasUpVote, and the click listener reads the opposite
                // of it as the next action; the entity is tagged so the listener can find it.
                zanWrapper.setSelected(item.hasUpVote == 1);
                zanWrapper.setTag(item);

                // Secret comments hide the vote control and show the read-self mark instead.
                if(item.IsSecret==1)
                {
                    zanWrapper.setVisibility(View.GONE);
                    readSelfView.setVisibility(View.VISIBLE);
                }
                else
                {
                    zanWrapper.setVisibility(View.VISIBLE);
                    readSelfView.setVisibility(View.GONE);
                }

                headerView.setVip(item.IsVip==1,item.headFrameUrl);
                // Fills up to four icon slots in order; a slot is hidden when the list is shorter,
                // the entry is null or its URL is empty, so two icons leave slots 3 and 4 hidden.
                for (int i = 0; i < iconViews.length; i++)
                {
                    if(i<item.IconList.size())
                    {
                        Response_31002.SingleStringList str= item.IconList.get(i);
                        if(str!=null)
                        {
                            if(!TextUtils.isEmpty(str.IconUrl))
                            {
                                imageLoader.pullForImageView(str.IconUrl,iconViews[i]);
                                iconViews[i].setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                iconViews[i].setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            iconViews[i].setVisibility(View.GONE);

                        }
                    }
                    else
                    {
                        iconViews[i].setVisibility(View.GONE);
                    }
                }
            }

            public void initViews(View itemView)
            {
                this.itemView = itemView;
                headerView = (UserHeadView) itemView.findViewById(R.id.header);
                timeView = (TextView) itemView.findViewById(R.id.time);
                nameView = (TextView) itemView.findViewById(R.id.name);
                zanCountView = (TextView) itemView.findViewById(R.id.zan);
                contentView = (TextView) itemView.findViewById(R.id.content);
                readSelfView=(ImageView) itemView.findViewById(R.id.read_self);
                zanWrapper = itemView.findViewById(R.id.zan_wrapper);
                zanIconView = (ImageView) itemView.findViewById(R.id.zan_icon);
                // Icon views are looked up by name: icon_1 .. icon_4
                for(int i=0;i<iconViews.length;i++)
                {
                    // Ids are resolved by name at runtime, so the row layout must define icon_1
                    // through icon_4.
                    iconViews[i]=(ImageView) itemView.findViewById(
                            itemView.getContext().getResources().getIdentifier("icon_"+(i+1), "id",
                                    itemView.getContext().getPackageName()));
                }
                dividerView = itemView.findViewById(R.id.divider);

                // One listener per row view; it finds its comment through the tag set in bind, so
                // a recycled row acts on the comment it currently shows.
                zanWrapper.setOnClickListener(zanClickListener);
            }

            public int getColor4(int id)
            {
                // Reads the colour from the row view's own context resources.
                return itemView.getContext().getResources().getColor(id);
            }

            public ColorStateList getColorStateList4(int id)
            {
                return itemView.getContext().getResources().getColorStateList(id);
            }

            /**
             * Recolours names, times, vote count, icon, content and divider for the current mode;
             * any failure is logged and the row keeps its earlier colours.
             */
            public void applyTheme()
            {
                try
                {
                    if (null == isDayMode || isDayMode.booleanValue() != SettingContent.getInstance().isDayMode())
                    {
                        isDayMode = SettingContent.getInstance().isDayMode();

                        nameView.setTextColor(isDayMode.booleanValue() ? getColor4(R.color.uniform_text_2) : Color.parseColor("#808080"));
                        timeView.setTextColor(isDayMode.booleanValue() ? getColor4(R.color.uniform_text_21) : Color.parseColor("#595959"));
                        zanCountView.setTextColor(getColorStateList4(isDayMode.booleanValue() ? R.color.para_zan_color_selector : R.color.night_para_zan_color_selector));
                        zanIconView.setImageResource(isDayMode.booleanValue() ? R.drawable.para_zan_selector : R.drawable.night_para_zan_selector);
                        contentView.setTextColor(getColor4(isDayMode.booleanValue() ? R.color.uniform_text_1 : R.color.uniform_text_21));

                        dividerView.setBackgroundColor(Color.parseColor(isDayMode.booleanValue() ? "#e5e5e5" : "#333333"));
                    }
                }
                catch (Exception ex)
                {
                    com.tormelin.commonlib.utils.Log.logException(ex);
                }
            }

            private View.OnClickListener zanClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Same 1000 ms per-id throttle as the hint tap.
                    if (FrameUtils.isActionAllowed(view.getId(), 1000))
                    {
                        if (view.getTag() instanceof Response_31002.PCommentEntity)
                        {
                            // A selected control means the user already up-voted, so the tap
                            // cancels; an unselected one adds a vote.
                            boolean isUp = !view.isSelected();
                            toggleUpVote((Response_31002.PCommentEntity) view.getTag(), isUp);
                        }
                    }
                }
            };

            /**
             * INVISIBLE rather than GONE keeps the last row's height equal to the others.
             */
            public void setDividerVisible(boolean isLast)
            {
                if (isLast)
                {
                    dividerView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    if (dividerView.getVisibility() != View.VISIBLE)
                    {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            /**
             * Sends request 31004 with DoType 0 to add a vote or 1 to cancel it, then updates the
             * entity locally on success instead of reloading the list.
             */
            public void toggleUpVote(final Response_31002.PCommentEntity item, final boolean isUp)
            {
                if (isRequesting)
                {
                    return;
                }
                isRequesting = true;
                UrlCreator creator = new UrlCreator();
                creator.put("CommentId", item.pCommentId);
                creator.put("DoType", isUp ? 0 : 1);
                String url = creator.buildSignedUrl(31004);

                HttpHelper.Companion.getInstance().newBuilder().responseClass(Void.class).url(url).requestCode(31004).useCache(true)
                        .callback(new HttpCallback<BaseData<Void>>()
                        {
                            @Override
                            public void onPulled(BaseData<Void> result)
                            {
                                // Cleared on both the success and error paths so the row accepts
                                // taps again.
                                isRequesting = false;
                                // Only status 10000 changes the entity; any other status just
                                // shows the server's description.
                                if (result.StatusCode == 10000)
                                {
                                    int upCount = 0;
                                    try
                                    {
                                        // An empty or non-numeric count fails to parse and is
                                        // treated as 0, so a first vote on "" gives "1".
                                        upCount = Integer.valueOf(item.upCount);
                                    }
                                    catch (Throwable e)
                                    {
                                        com.tormelin.commonlib.utils.Log.logException(e);
                                    }

                                    if (isUp)
                                    {
                                        item.hasUpVote = 1;
                                        item.upCount = "" + (upCount + 1);
                                    }
                                    else
                                    {
                                        item.hasUpVote = 0;
                                        // Dropping from 1 stores an empty string, so the row shows
                                        // a blank instead of "0"; for example "5" becomes "4" and
                                        // "1" becomes "".
                                        if (upCount == 1)
                                        {
                                            item.upCount = "";
                                        }
                                        else
                                        {
                                            item.upCount = "" + (upCount - 1);
                                        }
                                    }
                                    bind(item);
                                }
                                // Shown for every parsed response, whether it succeeded or not.
                                ToastHelper.showShortTextRaw(result.Description);
                            }

                            @Override
                            public void onError(int code, @Nullable Throwable e)
                            {
                                isRequesting = false;
                                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                            }
                        }).request();
            }
        }
    }

    // Positions the indicator arrows horizontally under the touch point
    private void alignViews(int touchX, View... views)
    {
        // Sets each indicator's left margin, relative to the popup's left edge, so it points at
        // touchX; it reads a fixed width from the layout params.
        for (int i = 0; i < views.length; i++)
        {
            View view = views[i];
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams)
            {
                int viewWidth = params.width;
                // Left edge of the centred popup on screen, for example (1080 - 984) / 2 = 48.
                int startLocation = (screenWH[0]-popupWidth)/2;
                int leftMargin;
                // An arrow 30 px wide at touchX 1020 gives 1050 > 1032 and is pinned to 984 - 30 -
                // 5 = 949; at touchX 500 it is centred on the touch, 500 - 48 - 15 = 437.
                if (touchX + viewWidth > startLocation+popupWidth)
                {
                    leftMargin = popupWidth - viewWidth - arrowOffset;
                }
                else
                {
                    leftMargin = touchX-startLocation- viewWidth / 2;
                }

                ((ViewGroup.MarginLayoutParams) params).leftMargin =startLocation>=touchX?startLocation+viewWidth/2:leftMargin;


            }
        }
    }

    /**
     * Inserts a new comment at the top of the list and resizes the popup, which moves it only if
     * the height changed; a null item is ignored.
     */
    public void addComment(Response_31002.PCommentEntity item)
    {
        Log.d("=======================add=");
        if (item == null)
        {
            return;
        }
        commentAdapter.getDataList().add(0, item);
        commentAdapter.notifyDataSetChanged();

        refreshPopup();
    }

    /**
     * Places the popup from touchX, touchY and popupHeight and either shows it or moves an already
     * shown one.
     */
    private void showPopup()
    {
        // TOP gravity means there is room below the touch, so the popup opens downward with the
        // top arrow.
        boolean atTop =
                ((getGravity(screenWH[1], touchY) & Gravity.TOP) == Gravity.TOP);
        updateIndicators(atTop);
        alignIndicators(touchX);
        // The activity's content view serves as the anchor whose window token showAtLocation
        // needs.
        View aboveView = findContentView();
        int x =(screenWH[0]-popupWidth)/2;

        // Below the touch, y = touchY + margin; above it, the popup's bottom sits margin above the
        // touch, for example 800 - 45 - 600 = 155.
        int y = atTop ? (touchY + currentMargin) :
                (touchY - currentMargin - popupHeight);

        if (atTop)
        {
            setAnimationStyle(R.style.popwin_bottom_anim);
        }
        else
        {
            setAnimationStyle(R.style.popwin_down_to_up_anim);
        }

        try
        {
            // showAtLocation runs only while the activity is alive; update then applies the new
            // position and size to a window that is already showing.
            if (null != activity && !activity.isFinishing() && !activity.isDestroyed())
            {
                showAtLocation(aboveView, Gravity.LEFT | Gravity.TOP, x, y);
            }
            update(x, y, popupWidth, popupHeight, true);
        } catch (Exception e)
        {
            Log.d(e);
        }
    }

    /**
     * Re-places the popup only when resizeHeight reports a height change, so appending rows at
     * full height does not move it.
     */
    private void refreshPopup()
    {
        if (resizeHeight())
        {
            showPopup();
        }
    }

    /**
     * True means the popup sits below the touch point and the top arrow points up at it.
     */
    void updateIndicators(boolean aboveAnchor)
    {
        if (aboveAnchor)
        {
            bottomIndicator.setVisibility(View.GONE);
            topIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomIndicator.setVisibility(View.VISIBLE);
            topIndicator.setVisibility(View.GONE);
        }
        //横屏时，隐藏indicator，不设置margin
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            currentMargin = defaultMargin;
        }
        else
        {
            bottomIndicator.setVisibility(View.GONE);
            topIndicator.setVisibility(View.GONE);
            currentMargin = 0;
        }
    }

    void alignIndicators(int touchX)
    {
        alignViews(touchX, bottomIndicator, topIndicator);
    }

    /**
     * Resets paging and no-more-data state for a new paragraph and refills the list from the
     * preloaded item; commentData must be an ArrayList, as the cast requires.
     */
    public void setData(Response_31002.Response_31002_Item item, String chapterId, int paraIndex, String paraText)
    {
        commentCount = item.commentCount;
        pageIndex = 1;
        dataItem = item;
        this.chapterId = chapterId;
        this.paraIndex = paraIndex;
        commentList = item.commentData;
        this.paraText = paraText;

        commentAdapter.replaceItems((ArrayList)commentList);
        commentAdapter.notifyDataSetChanged();

        refreshLayout.resetNoMoreData();

        // The height is only recorded here; the window is not moved until the next showPopup.
        resizeHeight();

        onDataUpdated();
    }

    /**
     * The padding reaches getGravity and getMaxPopupHeight for the above-or-below choice, because
     * showPopup runs updateIndicators, which overwrites it, only after that choice.
     */
    public void show(int touchX, int touchY, int padding)
    {
        currentMargin = padding;
        updateTheme();
        this.touchX = touchX;
        this.touchY = touchY;
        showPopup();
    }

    // With fewer than 3 comments the popup shrinks to fit its items
    boolean resizeHeight()
    {
        // Starts from the maximum height; with fewer than 3 comments it adds measured rows to
        // minHeight and caps at the maximum, for example min 150 plus rows of 200 and 220 gives
        // 570 under a 900 limit.
        int height = getMaxPopupHeight();
        if (commentAdapter != null && commentCount < 3)
        {
            int realHeight = minHeight;
            for (int i = 0; i < commentAdapter.getCount(); i++)
            {
                // Rows are built fresh and measured at most popupWidth wide with unbounded height
                // to get their natural height.
                View callView = commentAdapter.getView(i, null, null);
                callView.measure(
                        View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                realHeight += callView.getMeasuredHeight();
                if (realHeight >= height)
                {
                    break;
                }
            }

            height = Math.min(realHeight, height);
        }

        // Returns true only when the height changed, which is what lets refreshPopup skip
        // re-showing.
        if (height != popupHeight)
        {
            popupHeight = height;
            return true;
        }
        return false;
    }

    private int getGravity(int screenHeight, int touchY)
    {
        int y = touchY;
        // Goes above the touch when a full-height popup plus margin below it would reach the
        // screen bottom, for example 1800 + 900 + 45 >= 2340.
        if (y + getMaxPopupHeight() + currentMargin >= screenHeight)
        {
            return Gravity.LEFT | Gravity.BOTTOM;
        }
        else
        {
            return Gravity.LEFT | Gravity.TOP;
        }
    }

    private int getMaxPopupHeight()
    {
        // The smaller of 310 dp and half the display height less 10 dp and the margin; at density
        // 3 on a 2340 px display that is min(930, 1095) = 930.
        return Math.min(DimenUtils.dpToPx(310.0f),
                (activity.getWindowManager().getDefaultDisplay().getHeight() / 2 - DimenUtils
                        .dpToPx(10.0f) - currentMargin));
    }

    private View findContentView()
    {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private void onDataUpdated()
    {
    }

    /**
     * Requests pageIndex for this paragraph and applies the result in the callback, using whatever
     * pageIndex holds when the callback runs.
     */
    public void loadData()
    {
        ParaDataHelper.loadParaComments(bookId, chapterId, paraIndex, pageIndex, new ParaDataHelper.IParaDataListener()
        {
            @Override
            public void onParaDataLoaded(Response_31003 ndData)
            {
                // Page 1 replaces the preloaded comments; later pages append to them.
                if (pageIndex == 1)
                {
                    commentAdapter.replaceItems(ndData.commentData);
                }
                else
                {
                    commentAdapter.appendItems(ndData.commentData);
                }

                commentAdapter.notifyDataSetChanged();
                refreshPopup();
                // An empty or missing page marks the end so load-more stops offering further
                // pages.
                if (ndData.commentData == null || ndData.commentData.isEmpty())
                {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                // Ends the load-more spinner after every response.
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Takes effect at the next showPopup or indicator alignment; an open popup is not moved by
     * this call.
     */
    public void setScreenWH(int[] screenWH)
    {
        this.screenWH = screenWH;
    }
}

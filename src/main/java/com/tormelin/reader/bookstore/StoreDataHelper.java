/*
 * Loads bookstore page data from the server and flattens it into a list of StoreBean rows for
 * display. loadData requests a Response141 page through a signed URL built from channel, paging
 * and scheme values. It either replaces the shared response field or merges the page into it, then
 * rebuilds the whole row list and passes it to the DataListener. buildStoreBeans walks
 * response.bookList, and addBookListBeans turns each list into common header and footer rows, a
 * title row, content rows and button rows. loadBookListBooks fetches more books for a single list
 * and hands the raw result to a DateWrapper.
 */
package com.tormelin.reader.bookstore;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.beandata.bookstore.Response142;
import com.tormelin.beandata.readend.Response147;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.poxy.IRequestTimeBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreDataHelper {

    protected HttpHelper httpHelper = HttpHelper.Companion.getInstance();
    /**
     * Holds the accumulated page. It is null until a load succeeds or setResponse or
     * applyEndChapterResponse runs, and buildStoreBeans and loadBookListBooks dereference it.
     */
    public Response141 response;
    private DataListener listener;
    private Response140.ChannelDto channelDto;
    private int schemeId;

    public void release() {

    }

    /**
     * Stays true until the first request finishes; it gates both the loadtimeposition parsing and
     * the single timing report.
     */
    protected boolean firstLoad = true;

    public interface DateWrapper {
        void onResult(BaseData<Response142> data);
        void onReport(ReportCDData data);
    }


    /**
     * Appends the incoming lists and takes the newer paging cursor. For example, 10 held lists
     * plus 5 incoming give 15. If nothing is held yet, the incoming page is dropped.
     */
    private void mergeResponse(Response141 response) {
        if (this.response != null) {
            this.response.skip = response.skip;
            this.response.bookList.addAll(response.bookList);
            this.response.skipBooks = response.skipBooks;
        }
    }

    /**
     * Returns false for the listed types, which get no common header or footer, and true for every
     * other type.
     */
    private boolean shouldAddCommonHeader(int type){
        int[] types = new int[]{StoreViewType.viewTypeA4, StoreViewType.viewTypeA9, StoreViewType.viewTypeA10, StoreViewType.viewTypeA11, StoreViewType.viewTypeA15, StoreViewType.viewTypeA16, StoreViewType.viewTypeS1, StoreViewType.viewTypeS2};
        for (int type1 : types) {
            if (type1 == type) {
                return false;
            }
        }
        return true;
    }

    /**
     * The listed types get a title row before their content.
     */
    private boolean isHeaderType(int type){
        int[] count = new int[]{StoreViewType.viewTypeA1, StoreViewType.viewTypeA3, StoreViewType.viewTypeA5, StoreViewType.viewTypeH1, StoreViewType.viewTypeH2, StoreViewType.viewTypeH3, StoreViewType.viewTypeH4, StoreViewType.viewTypeH5, StoreViewType.viewTypeH6, StoreViewType.viewTypeH7, StoreViewType.viewTypeA12, StoreViewType.viewTypeA13};

        for (int value : count) {
            if (value == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows are added in this order: common header, title, content rows, A5/A4 bottom button, A4
     * footer, A7 refresh button, common footer. A lastViewType of -1 marks the first list on the
     * page.
     */
    private void addBookListBeans(List<StoreBean> storeBeans, int viewType, Response141.BookListViewDto bookListViewDto, boolean addCommon, int lastViewType) {
        boolean addCommonHeadAndFoot = shouldAddCommonHeader(viewType) && addCommon;
        if (addCommonHeadAndFoot) {
            // A list that follows another list, other than an S5 list, gets the regular common
            // header. The first list, or a list right after S5, gets the right-angle header
            // instead. Because the common footer at the end also needs lastViewType != -1, the
            // first list gets a header but no footer.
            if (lastViewType != -1 && lastViewType != StoreViewType.viewTypeS5) {
                StoreBean headerBean = createHeaderBean();
                headerBean.setBookList(bookListViewDto);
                storeBeans.add(headerBean);
            } else {
                StoreBean headerBean = new StoreBean(StoreViewType.viewTypeRightAngleHeader);
                headerBean.setBookList(bookListViewDto);
                storeBeans.add(headerBean);
            }
        }
        if (isHeaderType(viewType)) {
            StoreBean header = new StoreBean(StoreViewType.viewTypeStoreTitle);
            header.setBookList(bookListViewDto);
            storeBeans.add(header);
        }
        // These types get one row per book, each row carrying the book and its index within the
        // list.
        if ((viewType == StoreViewType.viewTypeA1
                || viewType == StoreViewType.viewTypeA2
                || viewType == StoreViewType.viewTypeA3
                || viewType == StoreViewType.viewTypeA4
                || viewType == StoreViewType.viewTypeA5
        )) {
            final boolean needHideRank = viewType == StoreViewType.viewTypeA4;
            ArrayList<Response141.BookInfoViewDto> bookList = bookListViewDto.books;
            for (int idx = 0; idx < bookList.size(); ++idx) {
                StoreBean storeBean = new StoreBean();
                storeBean.setBookList(bookListViewDto);
                storeBean.setIndexInGroup(idx);
                storeBean.setBookInfo(bookList.get(idx));
                // For A4 the first book keeps the default type and later books are forced to A4_1;
                // three books give A4, A4_1, A4_1.
                if (needHideRank && idx > 0) {
                    storeBean.setClientType(StoreViewType.viewTypeA4_1);
                }
                storeBeans.add(storeBean);
            }
            if (viewType == StoreViewType.viewTypeA5) {
                Response141.BookListHeaderInfoDto bookListHeaderInfoDto = bookListViewDto.header;
                if (bookListHeaderInfoDto != null && !TextUtils.isEmpty(bookListHeaderInfoDto.buttonText)) {
                    StoreBean storeBean = new StoreBean(StoreViewType.viewTypeBottomBtn);
                    storeBean.setBookList(bookListViewDto);
                    storeBeans.add(storeBean);
                }
            }

            // A4 is excluded from common header and footer by shouldAddCommonHeader, so it appends
            // its own footer here.
            if (viewType == StoreViewType.viewTypeA4) {
                Response141.BookListHeaderInfoDto bookListHeaderInfoDto = bookListViewDto.header;
                if (bookListHeaderInfoDto != null && !TextUtils.isEmpty(bookListHeaderInfoDto.buttonText)) {
                    StoreBean storeBean = new StoreBean(StoreViewType.viewTypeBottomBtn);
                    storeBean.setBookList(bookListViewDto);
                    storeBeans.add(storeBean);
                }
                StoreBean storeBean = createFooterBean();
                storeBean.setBookList(bookListViewDto);
                storeBeans.add(storeBean);
            }
        } else {
            // Every other type draws the whole list in a single row.
            StoreBean storeBean = new StoreBean();
            storeBean.setBookList(bookListViewDto);
            storeBeans.add(storeBean);
        }
        // The A7 button is flagged as a refresh button, unlike the A4/A5 bottom buttons.
        if (viewType == StoreViewType.viewTypeA7 && !TextUtils.isEmpty(bookListViewDto.header.buttonText)) {
            StoreBean btnBean = new StoreBean(StoreViewType.viewTypeBottomBtn);
            btnBean.setBookList(bookListViewDto);
            btnBean.setRefreshBtn(true);
            storeBeans.add(btnBean);
        }
        if (addCommonHeadAndFoot && lastViewType != -1) {
            StoreBean footerBean = createFooterBean();
            footerBean.setBookList(bookListViewDto);
            storeBeans.add(footerBean);
        }
    }

    /**
     * Rebuilds all rows from response on each call. A list whose resolved view type is negative is
     * skipped and does not update lastStyleType.
     */
    public List<StoreBean> buildStoreBeans() {
        List<StoreBean> storeBeans = new ArrayList<>();
        long baseAppTime = System.currentTimeMillis();
        int lastStyleType = -1;

        for (Response141.BookListViewDto bookListVo : response.bookList) {
            List<StoreBean> sub = new ArrayList<>();
            StoreBean bean = new StoreBean();
            bean.setBookList(bookListVo);
            Response141.BookListHeaderInfoDto header = getBookListHeader(bookListVo);
            // 处理倒计时header
            if (header != null && header.countDown > 0 && header.appCountDownEndTime < 1) {
                header.appCountDownEndTime = baseAppTime + header.countDown * 1000L;
            }
            if (bean.getViewType() >= 0) {
                // Goes through the four-argument overload, so common header and footer are always
                // requested for page rows.
                addBookListBeans(sub, bean.getViewType(), bookListVo, lastStyleType);
                lastStyleType = bean.getViewType();
                storeBeans.addAll(sub);
            }
        }
        return storeBeans;
    }

    public List<StoreBean> buildBeansForList(Response141.BookListViewDto data) {
        List<StoreBean> storeBeans = new ArrayList<>();
        StoreBean bean = new StoreBean();
        bean.setBookList(data);
        long baseAppTime = System.currentTimeMillis();
        Response141.BookListHeaderInfoDto header = data.header;
        // 处理倒计时header
        if (header != null && header.countDown > 0 && header.appCountDownEndTime < 1) {
            header.appCountDownEndTime = baseAppTime + header.countDown * 1000L;
        }
        if (bean.getViewType() >= 0) {
            // Passes the list's own type as lastViewType. That value is never -1 here, so a non-S5
            // list gets the regular header and the footer, and an S5 list gets the right-angle
            // header plus the footer.
            addBookListBeans(storeBeans, bean.getViewType(), data, true, bean.getViewType());
        }
        return storeBeans;
    }

    public void replaceBookList(Response141.BookListViewDto old, Response141.BookListViewDto newOne) {
        if (response != null) {
            // indexOf matches by equals; nothing changes when old is absent or no response is
            // held.
            int replaceIndex = response.bookList.indexOf(old);
            if (replaceIndex > -1) {
                response.bookList.set(replaceIndex, newOne);
            }
        }
    }

    /**
     * The channelDto and schemeId arguments are used only for this request. loadBookListBooks
     * reads the fields set through setChannelDto and setSchemeId.
     */
    public void loadData(Response140.ChannelDto channelDto, int schemeId, boolean loadMore, boolean isRefresh, DateWrapper dateWrapper) {
        final Response140.ChannelDto resolvedChannelDto = channelDto;
        final int finalSchemeId = schemeId;
        UrlCreator creator = new UrlCreator();
        if (resolvedChannelDto != null) {
            creator.put("channelId", resolvedChannelDto.channelId);
            creator.addExtData(resolvedChannelDto.extData);
        }
        // A refresh omits the paging cursor and restarts from the first page; otherwise
        // lastListIndex is the number of lists already held.
        if (response != null && !isRefresh) {
            creator.put("skip", response.skip);
            creator.put("lastListIndex", response.bookList.size());
            creator.put("skipBooks", response.skipBooks);
        }
        creator.put("schemeId", finalSchemeId);
        String url = creator.buildSignedUrl(141);
        long loadTimePosition = 0;
        // extData is read as "&"-separated key=value pairs. For example,
        // "a=1&loadtimeposition=1234" gives 1234. The last matching pair wins, and an unparsable
        // value is logged and leaves 0.
        if (firstLoad && !TextUtils.isEmpty(resolvedChannelDto.extData) && resolvedChannelDto.extData.contains("loadtimeposition")) {
            String[] extDataAmongchannelDto = resolvedChannelDto.extData.split("&");
            for (String kv : extDataAmongchannelDto) {
                if (kv.contains("loadtimeposition")) {
                    try {
                        loadTimePosition = Long.parseLong(kv.split("=")[1]);
                    } catch (NumberFormatException e) {
                        Log.e(e);
                    }
                }
            }
        }
        final long loadTimeValue = loadTimePosition;
        // Only a plain first load is cached to a temp file
        final String finalFileName = loadMore || isRefresh ? null : StorageUtils.getWritablePath(StringUtils.format("/temp/%1$s.dat", url.hashCode()));
        System.currentTimeMillis();
        this.httpHelper.newBuilder().responseClass(Response141.class).url(url).filePath(finalFileName).requestTimeBack(new IRequestTimeBack() {
            @Override
            public void onRequestStart(long baseRawTime) {
            }
            @Override
            public void onRequestEnd(long requestFinishRawTime) {
                // The report fires once per helper; it sends the parsed load time, the constant 8,
                // the finish time and the channel id.
                if (firstLoad) {
                    firstLoad = false;
                    if (dateWrapper != null) {
                        HashMap attrs = new HashMap();
                        if (resolvedChannelDto != null) {
                            attrs.put("channelid", resolvedChannelDto.channelId);
                        }
                        dateWrapper.onReport(new ReportCDData(loadTimeValue,
                                8, requestFinishRawTime, attrs));
                    }
                }
            }
        }).callback(new HttpCallback<BaseData<Response141>>() {

            @Override
            public void onPulled(@Nullable BaseData<Response141> ndData) {
                // Any status other than 10000 is ignored without notifying the listener.
                if (ndData.StatusCode == 10000) {
                    Response141 temp = ndData.get();
                    if (loadMore) {
                        mergeResponse(ndData.get());
                    } else {
                        response = temp;
                    }
                    // The listener always receives the full rebuilt row list, not just the new
                    // rows, together with the loadMore and isRefresh flags to interpret it.
                    List<StoreBean> storeBeans = buildStoreBeans();
                    if (listener != null) {
                        listener.onDataLoaded(storeBeans, loadMore, isRefresh, response);
                    }
                }

            }
            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
            }
        }).request();
    }

    public void loadBookListBooks(Response141.BookListViewDto bookListViewDto, DateWrapper dateWrapper) {
        if (bookListViewDto != null && bookListViewDto.header != null) {
            UrlCreator creator = new UrlCreator();
            creator.put("listId", bookListViewDto.header.id);
            creator.put("skipBooks", bookListViewDto.skip);
            // listIndex is -1 when the list is not in the held response.
            creator.put("listIndex", response.bookList.indexOf(bookListViewDto));
            if (channelDto != null) {
                creator.put("channelId", channelDto.channelId);
                creator.addExtData(channelDto.extData);
            }
            creator.put("schemeId", schemeId);
            String url = creator.buildSignedUrl(142);
            httpHelper.newBuilder().responseClass(Response142.class).url(url)
                    .forceRefresh(true)
                    .requestCode(142)
                    .callback(new HttpCallback<BaseData<Response142>>() {

                        @Override
                        public void onPulled(@Nullable BaseData<Response142> ndData) {
                            if (dateWrapper != null) {
                                dateWrapper.onResult(ndData);
                            }
                        }

                        @Override
                        public void onError(int errorCode, @Nullable Throwable t) {
                            ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
                            // After the toast the wrapper receives null, so onResult must accept
                            // null data.
                            if (dateWrapper != null) {
                                dateWrapper.onResult(null);
                            }
                        }
                    }).request();
        }

    }

    /**
     * Appends end-chapter lists, creating an empty response if none is held, takes their skip and
     * resets skipBooks to 0.
     */
    protected void applyEndChapterResponse(Response147 response147) {
        if (response == null) {
            response = new Response141();
        }
        response.skip = response147.skip;
        if (response147.bookList != null) {
            response.bookList.addAll(response147.bookList);
        }

        response.skipBooks = 0;
    }

    /**
     * Field access binds to the static type, so the cast makes this read the header declared on
     * EndChapterBookListViewDto for those items.
     */
    public static Response141.BookListHeaderInfoDto getBookListHeader(Response141.BookListViewDto item) {
        if (item instanceof Response147.EndChapterBookListViewDto) {
            return ((Response147.EndChapterBookListViewDto)item).header;
        } else {
            return item.header;
        }
    }

    /**
     * buildStoreBeans calls this overload, so overriding it changes how every list on a page
     * becomes rows.
     */
    protected void addBookListBeans(List<StoreBean> storeBeans, int type, Response141.BookListViewDto bookListVo, int lastStyle) {
        addBookListBeans(storeBeans, type, bookListVo, true, lastStyle);
    }

    public Response140.ChannelDto getChannelDto() {
        return channelDto;
    }

    /**
     * addBookListBeans gets its common footer and header rows from these two factories, so
     * subclasses can swap them.
     */
    public StoreBean createFooterBean() {
        return new StoreBean(StoreViewType.viewTypeCommonFoot);
    }

    public StoreBean createHeaderBean() {
        return new StoreBean(StoreViewType.viewTypeCommonHeader);
    }

    public DataListener getListener() {
        return listener;
    }

    public Response141 getResponse() {
        return response;
    }

    public int getSchemeId() {
        return schemeId;
    }

    public void setChannelDto(Response140.ChannelDto channelDto) {
        this.channelDto = channelDto;
    }

    public interface DataListener {

        void onStart();

        void onDataLoaded(List<StoreBean> storeBeans, boolean loadMore, boolean isRefresh, Response141 response141);

        void onListReady(List<StoreBean> storeBeans);

    }

    public interface RefreshDataListener {

        void onRefresh(List<StoreBean> storeBeans);
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public void setResponse(Response141 response) {
        this.response = response;
    }

    public void setSchemeId(int schemeId) {
        this.schemeId = schemeId;
    }
}

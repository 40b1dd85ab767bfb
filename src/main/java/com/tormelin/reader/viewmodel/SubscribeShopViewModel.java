/*
 * Loads a tabbed subscribe shop from request 3733 and publishes SubscribePageState snapshots
 * through one LiveData. A bootstrap request returns the tab list plus one page's content, and
 * pageStates keeps one SubscribePage per page type in response order; selectedIndex is a position
 * in that order. Other pages load one at a time: requestPage fills queuedPages and prefetchPage
 * fills prefetchQueue. The requesting flag allows a single non-bootstrap request in flight, and
 * each finished request tries the queued list before the prefetch list. generation is bumped on
 * every reset and captured by every request, so callbacks from an earlier load cycle are ignored.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.pay.Response_3733;
import com.tormelin.beandata.pay.SubscribeTab3733;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.R;
import com.tormelin.reader.subscribe.SubscribePage;
import com.tormelin.reader.subscribe.SubscribePageState;

import com.tormelin.commonlib.net.UrlCreator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SubscribeShopViewModel extends BaseViewModel {

    /**
     * Updated with postValue, so observers get each snapshot later on the main thread, not during
     * the call.
     */
    private final MutableLiveData<SubscribePageState> state = new MutableLiveData<>();
    /**
     * Insertion order is tab order, and positions are found by walking this map, as in
     * indexOfPageType and getPageTypeAt.
     */
    private final LinkedHashMap<Integer, SubscribePage> pageStates = new LinkedHashMap<>();
    private final ArrayDeque<Integer> queuedPages = new ArrayDeque<>();
    private final ArrayDeque<Integer> prefetchQueue = new ArrayDeque<>();

    /**
     * True from resetAndLoad until the bootstrap reply or error; startLoad does nothing meanwhile.
     */
    private boolean bootstrapping;
    /**
     * Only one tab or prefetch request may run at a time. Both loaders return while this is set,
     * and pages wait in their queues until it clears.
     */
    private boolean requesting;
    private boolean bootstrapFailed;
    private int generation;
    private int selectedIndex;
    /**
     * Sent with every request. When it is 1, acceptsTab narrows the bootstrap tabs.
     */
    private int tabType = 0;

    /**
     * When tabType is not 1, every tab passes. When it is 1, only a tab of the requested type
     * passes: with request type 2 and tabs 1, 2 and 3, only tab 2 is kept.
     */
    private boolean acceptsTab(int requestedPageType, @Nullable SubscribeTab3733 tab) {
        return tabType != 1 || (tab != null && tab.pageType == requestedPageType);
    }

    private void resetAndLoad(int pageType, int tabType) {
        this.tabType = tabType;
        bootstrapping = true;
        requesting = false;
        bootstrapFailed = false;
        // The generation is bumped before the fetch, so the new request carries the new number and
        // every callback still in flight sees a mismatch. requesting is cleared because a stale
        // request's callback will return without clearing it.
        generation++;
        pageStates.clear();
        queuedPages.clear();
        prefetchQueue.clear();
        fetchPage(pageType, true, generation);
    }

    public void switchTab(int index) {
        // Out-of-range indexes and the tab already selected are ignored, so no snapshot is posted
        // for them.
        if (index < 0 || index >= pageStates.size() || selectedIndex == index) {
            return;
        }
        selectTab(index);
    }

    public void requestPage(int pageType) {
        SubscribePage pageState = pageStates.get(pageType);
        // Pages that are unknown, already loaded or in flight (loaded is set at request start), or
        // marked loadError are not queued.
        if (pageState == null || pageState.loaded || pageState.loadError) {
            return;
        }
        queuePage(pageType);
        loadQueuedPage(generation);
    }

    public MutableLiveData<SubscribePageState> getState() {
        return state;
    }

    public void start() {
        startLoad(1, 0);
    }

    public void startLoad(int pageType, int tabType) {
        SubscribePageState current = state.getValue();
        // Runs only once per cycle: it is skipped while bootstrapping or once a posted state
        // reports being initialized. reload goes around this check.
        if (bootstrapping || (current != null && current.isInitialized())) {
            return;
        }
        resetAndLoad(pageType, tabType);
    }

    public void reload() {
        int selectedPageType = getSelectedPageType();
        // This reloads the tab the user is on. A result of 0 means no valid selection, as after a
        // failed bootstrap that left the map empty, so page type 1 is used.
        resetAndLoad(selectedPageType == 0 ? 1 : selectedPageType, tabType);
    }

    public void prefetchPage(int pageType) {
        SubscribePage pageState = pageStates.get(pageType);
        // Duplicates are dropped by checking the queue, but unlike requestPage, a page marked
        // loadError can still be prefetched.
        if (pageState == null || pageState.loaded || prefetchQueue.contains(pageType)) {
            return;
        }
        prefetchQueue.add(pageType);
        loadPrefetchPage(generation);
    }

    private int getSelectedPageType() {
        // Returns 0 when selectedIndex falls outside the current map.
        return selectedIndex >= 0 && selectedIndex < pageStates.size()
                ? getPageTypeAt(selectedIndex)
                : 0;
    }

    private int getSelectedIndex() {
        return selectedIndex;
    }

    private void queuePage(int pageType) {
        SubscribePage pageState = pageStates.get(pageType);
        if (pageState != null && !pageState.loadError && !pageState.loaded && !queuedPages.contains(pageType)) {
            queuedPages.add(pageType);
        }
    }

    @Nullable
    private SubscribePage findSelectedState() {
        for (SubscribePage pageState : pageStates.values()) {
            SubscribeTab3733 tab = pageState.tab;
            if (tab != null && tab.isSelected) {
                return pageState;
            }
        }
        return null;
    }

    /**
     * A tab the server flagged as selected wins. Otherwise the requested page type is used, and 0
     * when that type was filtered out.
     */
    private int findInitialIndex(int preferredPageType) {
        int index = 0;
        for (SubscribePage pageState : pageStates.values()) {
            SubscribeTab3733 tab = pageState.tab;
            if (tab != null && tab.isSelected) {
                return index;
            }
            index++;
        }

        int preferredIndex = indexOfPageType(preferredPageType);
        return preferredIndex >= 0 ? preferredIndex : 0;
    }

    private int indexOfPageType(int pageType) {
        int index = 0;
        for (Integer currentPageType : pageStates.keySet()) {
            if (currentPageType != null && currentPageType == pageType) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Returns 0 for an index past the end, the same value callers treat as no page type.
     */
    private int getPageTypeAt(int index) {
        int currentIndex = 0;
        for (Integer pageType : pageStates.keySet()) {
            if (currentIndex == index) {
                return pageType == null ? 0 : pageType;
            }
            currentIndex++;
        }
        return 0;
    }

    private void applyResponse(SubscribePage pageState, Response_3733 response) {
        pageState.response = response;
        pageState.loadError = false;
        pageState.loaded = true;
        pageState.loadAttempts = 0;
    }

    private void selectTab(int index) {
        postState(index, false);
    }

    /**
     * The list is new, but its SubscribePage objects are the live ones, which later callbacks keep
     * changing. The third argument is true whenever any page exists.
     */
    private void postState(int selectedIndex, boolean error) {
        this.selectedIndex = selectedIndex;
        ArrayList<SubscribePage> pages = new ArrayList<>(pageStates.values());
        state.postValue(
                new SubscribePageState(
                        pages,
                        selectedIndex,
                        !pages.isEmpty(),
                        error));
    }

    private void loadQueuedPage(int requestGeneration) {
        // When the request is stale or another request is running, this returns and the queue is
        // kept; onTabSuccess or onRequestError calls it again.
        if (requestGeneration != generation || requesting) {
            return;
        }

        while (true) {
            Integer pageType = queuedPages.poll();
            if (pageType == null) {
                return;
            }

            SubscribePage pageState = pageStates.get(pageType);
            if (pageState == null || pageState.loadError || pageState.loaded) {
                continue;
            }

            // The page is marked loaded before the request so requestPage, queuePage and
            // prefetchPage skip it while it is in flight. onRequestError sets it back to false.
            pageState.loaded = true;
            pageState.loadAttempts = 0;
            requesting = true;
            // Reposts the same selection so observers see the page's changed flags.
            selectTab(getSelectedIndex());
            fetchPage(pageType, false, requestGeneration);
            return;
        }
    }

    private void loadPrefetchPage(int requestGeneration) {
        if (requestGeneration != generation || requesting) {
            return;
        }

        while (true) {
            Integer pageType = prefetchQueue.poll();
            if (pageType == null) {
                return;
            }

            SubscribePage pageState = pageStates.get(pageType);
            // Unlike loadQueuedPage, loadError is not checked here.
            if (pageState == null || pageState.loaded) {
                continue;
            }

            pageState.loaded = true;
            pageState.loadAttempts = 0;
            requesting = true;
            selectTab(getSelectedIndex());
            fetchPage(pageType, false, requestGeneration);
            return;
        }
    }

    private void fetchPage(int pageType, boolean isBootstrap, int requestGeneration) {
        UrlCreator requestParams = new UrlCreator();

        requestParams.put("pageType", pageType);
        requestParams.put("tabType", tabType);

        String url = requestParams.buildUrl(3733);
        httpHelper.newBuilder().responseClass(Response_3733.class).url(url).requestCode(3733).useCache(true).callback(
                new HttpCallback<BaseData<Response_3733>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_3733> ndData) {
                        // Responses of an outdated load cycle are ignored
                        if (requestGeneration != generation) {
                            return;
                        }
                        // A null reply, a failed status or an empty body is treated as an error
                        // with code -1.
                        if (ndData == null || !ndData.isSuccess() || ndData.get() == null) {
                            onRequestError(pageType, isBootstrap, -1);
                            return;
                        }

                        if (isBootstrap) {
                            onBootstrapSuccess(pageType, ndData.get());
                        } else {
                            onTabSuccess(pageType, ndData.get(), requestGeneration);
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable th) {
                        if (requestGeneration != generation) {
                            return;
                        }
                        onRequestError(pageType, isBootstrap, code);
                    }
                }).request();
    }

    /**
     * Tabs are kept only when they are non-null and have a positive page type, and for a repeated
     * page type only the first one is kept. An empty tab list ends in the error state at index 0.
     */
    private void onBootstrapSuccess(int requestedPageType, Response_3733 response) {
        bootstrapping = false;
        ArrayList<SubscribeTab3733> responseTabs = response.tabs;
        if (responseTabs == null || responseTabs.isEmpty()) {
            bootstrapping = false;
            bootstrapFailed = true;
            postState(0, true);
            ToastUtil.show(ResourceUtils.getString(R.string.general_request_fail_hint));
            return;
        }

        for (SubscribeTab3733 tab : response.tabs) {
            if (tab != null && tab.pageType > 0 && !pageStates.containsKey(tab.pageType) && acceptsTab(requestedPageType, tab)) {
                pageStates.put(tab.pageType, new SubscribePage(tab));
            }
        }

        // The response content goes to the server-flagged tab if there is one, and otherwise to
        // the requested page; if neither exists, no page gets it.
        SubscribePage selectedState = findSelectedState();
        if (selectedState == null) {
            selectedState = pageStates.get(requestedPageType);
        }
        if (selectedState != null) {
            applyResponse(selectedState, response);
        }

        selectTab(findInitialIndex(requestedPageType));
    }

    private void onTabSuccess(int requestedPageType, Response_3733 response, int callbackGeneration) {
        // requesting is cleared first so the loader calls below can start the next waiting page.
        requesting = false;
        SubscribePage pageState = pageStates.get(requestedPageType);
        if (pageState != null) {
            applyResponse(pageState, response);
            selectTab(getSelectedIndex());
        }
        // Queued pages come first. If one starts it sets requesting, so the prefetch call that
        // follows returns at once.
        loadQueuedPage(callbackGeneration);
        loadPrefetchPage(callbackGeneration);
    }

    /**
     * A bootstrap failure posts an error snapshot at index 0. A tab failure clears loaded so the
     * page can be requested again, and stores the error code (-1 for a bad reply) in loadAttempts.
     */
    private void onRequestError(int requestedPageType, boolean isBootstrap, int code) {
        if (isBootstrap) {
            bootstrapping = false;
            bootstrapFailed = true;
            postState(0, true);
        } else {
            requesting = false;
            SubscribePage pageState = pageStates.get(requestedPageType);
            if (pageState != null) {
                pageState.loaded = false;
                pageState.loadAttempts = code;
                selectTab(getSelectedIndex());
            }
        }

        ToastUtil.show(ResourceUtils.getString(R.string.general_request_fail_hint));

        // These use the current generation, so pages left in the queues keep loading after a tab
        // failure.
        loadQueuedPage(generation);
        loadPrefetchPage(generation);
    }
}

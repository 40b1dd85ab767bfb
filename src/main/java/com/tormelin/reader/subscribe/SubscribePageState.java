/*
 * An immutable snapshot of the subscription tabs: the page list, the selected index, whether
 * loading has initialized, and whether the first request failed.
 */
package com.tormelin.reader.subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 不可变的订阅落地页状态快照。
 */
public class SubscribePageState {

    private final List<SubscribePage> pages;

    private final int selectedIndex;

    private final boolean initialized;

    private final boolean initialRequestError;

    /**
     * The three-argument form records no initial request error.
     */
    public SubscribePageState(List<SubscribePage> pages, int selectedIndex, boolean initialized) {
        this(pages, selectedIndex, initialized, false);
    }

    public SubscribePageState(List<SubscribePage> pages,
                              int selectedIndex,
                              boolean initialized,
                              boolean initialRequestError) {
        // Copying into a new list keeps later changes to the caller's list out of the snapshot.
        // The SubscribePage objects themselves are shared and stay mutable, and a null list throws
        // NullPointerException here. selectedIndex is not checked against the list size.
        this.pages = Collections.unmodifiableList(new ArrayList<>(pages));
        this.selectedIndex = selectedIndex;
        this.initialized = initialized;
        this.initialRequestError = initialRequestError;
    }

    public List<SubscribePage> getPages() {
        return pages;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isInitialRequestError() {
        return initialRequestError;
    }

    public boolean isInitialized() {
        return initialized;
    }

}

package com.tormelin.advertise.app;

/**
 * The page the user is on, by its page id, so ads that come back late (cold-start, rewarded) know
 * whether the page that asked for them is still in front.
 */
public final class AdvertiseApp {
    private static volatile String currentPage;

    private AdvertiseApp() {
    }

    public static void setCurrentPage(String pageId) {
        currentPage = pageId;
    }

    public static String getCurrentPage() {
        return currentPage;
    }
}

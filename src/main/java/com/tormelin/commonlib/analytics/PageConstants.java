package com.tormelin.commonlib.analytics;

/** Page names pages report as their analytics title (page_name). */
public final class PageConstants {
    private PageConstants() {
    }

    public static final class PageName {
        public static final String PAGE_NAME_WELFARE_CENTER = "WelfareCenter";
        public static final String PAGE_NAME_MY = "My";

        private PageName() {
        }
    }
}

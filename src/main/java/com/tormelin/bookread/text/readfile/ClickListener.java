package com.tormelin.bookread.text.readfile;

import java.util.ArrayList;
import java.util.Map;

/**
 * The page paragraph a pay holder sits on, as the holder sees it: the chapter, whether paying is
 * on, its pending task, and the click and exposure reports (each map carries the "position").
 */
public interface ClickListener {
    BookChapterInfo getChapterInfo();

    boolean isPayEnabled();

    void cancelTask(boolean force);

    void reportClick(Map<String, Object> properties);

    void reportExposure(Map<String, Object> properties, ArrayList<String> items);

    String getPageId();

    /** A pay card was tapped (level 1: buy the whole book). */
    void onPayClick(PayInfoData data);
}

package com.tormelin.bookread.setting.read;

import com.tormelin.analytics.AnalyticsSa;

import java.util.HashMap;

/**
 * A settings-panel report: which control (mid) of the page (pageId) took which value (cid). Run
 * it, or post it delayed so rapid changes report only the last value.
 */
public class AnaRun implements Runnable {
    public final String cid;
    public final String pageId;
    public final String eid;

    public AnaRun(String cid, String pageId, String mid) {
        this.cid = cid;
        this.pageId = pageId;
        this.eid = mid;
    }

    @Override
    public void run() {
        HashMap<String, Object> others = new HashMap<>();
        others.put("pageId", pageId);
        others.put("mid", eid);
        AnalyticsSa.trackEvent("reader_setting", cid, "", "", "", others);
    }
}

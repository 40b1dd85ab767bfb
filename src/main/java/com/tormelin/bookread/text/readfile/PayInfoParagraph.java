/*
 * Represents a chapter's pay block as a paragraph in the laid-out page, backed by a PayParaView
 * taken from a per-context object pool. The paragraph turns page touches into view-local
 * MotionEvents. It forwards half-screen actions and their results to HalfScreenActionHelper, with
 * autoClose taken from autoUnlockNext. It also sends analytics events enriched with chapter
 * fields. Once the page has been shown, the view is reset and returned to the pool.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.bookread.common.PageTurnHelper;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.data.ObjectPool;

import java.util.ArrayList;
import java.util.Map;

public class PayInfoParagraph extends ViewParagraph<PayParaView> implements HalfScreenActionHandler {

    private static final int NO_VALUE = -5000;
    /**
     * Reset to true on every bindView and changed by setAutoUnlockNext; its value is copied into
     * the autoClose of each forwarded action.
     */
    private boolean autoUnlockNext = true;


    @Override
    protected boolean allowsOverflow() {
        return view.canOverflow();
    }

    @Override
    protected boolean isBottomAligned() {
        return false;
    }

    /**
     * Coordinates arrive in page space, and subtracting the paragraph top and the page's left edge
     * makes them local. For example, y 500 with a paragraph top of 420 becomes 80, while a result
     * of 0 or less on either axis is a miss.
     */
    @Override
    public boolean isHit(float x, float y, int action) {
        if (view == null) {
            return false;
        }

        // 先减去当前段落位置
        y -= getHeight2();
        // 获取view左侧
        x -= PageTurnHelper.getPageRect().left;

        if (y <= 0) {
            return false;
        }

        if (x <= 0) {
            return false;
        }

        // The event is recycled after dispatch; any exception from building or dispatching it is
        // swallowed and counts as a miss.
        try {
            MotionEvent ev = MotionEvent.obtain(System.currentTimeMillis(),
                    System.currentTimeMillis(), action, x, y, 0);
            boolean flag = view.dispatchTouchEvent(ev);
            ev.recycle();
            return flag;
        } catch (Throwable t) {
        }

        return false;
    }

    @Override
    public void refreshDayMode() {
        super.refreshDayMode();
        PayParaView payParaView = getView();
        if (payParaView != null) {
            payParaView.refreshSkin();
        }
    }

    @Override
    void bindView(PayParaView view) {
        // Each bind restores autoUnlockNext to true before the chapter data is bound.
        this.autoUnlockNext = true;
        view.bindChapter(chapterInfo);
    }

    public PayInfoParagraph(PayInfoParagraph paragraph) {
        super(paragraph);
    }

    public PayInfoParagraph(Context context, StringBuffer chapterName, TXTtypeset typeset) {
        super(context, chapterName, typeset.getWidth());
    }

    public void setAutoUnlockNext(boolean enable) {
        autoUnlockNext = enable;
    }

    @Override
    public void onHalfScreenAction(HalfScreenAction action) {
        View view = this.view;
        if (view == null)
            return;

        action.autoClose = autoUnlockNext;
        HalfScreenActionHelper.handle(view.getContext(), action);
    }

    @Override
    PayParaView createView(Context context) {
        // Views come from a pool keyed by context and class, and each view is tied back to this
        // paragraph before use.
        ObjectPool objectPool = ContextObjectPoolCenter.getInstance(context, PayParaView.class);
        PayParaView ret = (PayParaView) objectPool.create();
        ret.bindParagraph(this);
        return ret;
    }

    public void reportPayInfoDefault(Map params) {
        reportPayInfoWithItems(params, null);
    }

    /**
     * Adds source, type (1 when the chapter reports enough money, else 0) and bookid into the
     * caller's map, so params must be mutable. The map is then sent as fastjson text, and tracking
     * errors are only logged.
     */
    public void reportPayInfo(Map params) {
        params.put("source", chapterInfo.getUserGroup());
        params.put("type", chapterInfo.hasEnoughMoney() ? 1 : 0);
        params.put("bookid", chapterInfo.bookId);

        String payload = JSON.toJSONString(params);
        try {
            AnalyticsSa.trackEvent(payload);
        } catch (Throwable e) {
            Log.d(e);
        }
    }


    public void reportPayInfoWithItems(Map params, ArrayList<String> items) {
        params.put("source", chapterInfo.getUserGroup());
        params.put("type", chapterInfo.hasEnoughMoney() ? 1 : 0);
        params.put("bookid", chapterInfo.bookId);

        String payload = JSON.toJSONString(params);
        try {
            AnalyticsSa.trackEventWithItems(payload,items);
        } catch (Throwable e) {
            Log.d(e);
        }
    }


    @Override
    public void onHalfScreenActionResult(HalfScreenAction action) {
        View view = this.view;
        if (view == null)
            return;

        action.autoClose = autoUnlockNext;
        HalfScreenActionHelper.handleResult(view.getContext(), action);
    }

    @Override
    public void addToParent(ViewGroup parent) {
        super.addToParent(parent);

        view.attachToParent(parent);
    }

    @Override
    public void onPageShown() {
        PayParaView payParaView = view;

        // The view reference is taken before super.onPageShown, and that same instance is reset
        // and released to its pool.
        super.onPageShown();

        if (payParaView != null) {
            payParaView.onRecycle();
            // 把对象归还对象池
            ObjectPool objectPool = ContextObjectPoolCenter.getInstance(payParaView.getContext(),
                    PayParaView.class);
            if (objectPool != null)
                objectPool.release(payParaView);
        }
    }
}

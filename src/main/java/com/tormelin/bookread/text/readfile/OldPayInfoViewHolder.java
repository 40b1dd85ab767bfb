/*
 * Older chapter-purchase holder that passes binding and each lifecycle call straight to a single
 * inflated PayInfoView. It keeps the paragraph in its own field and gives it to the view on each
 * bind.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

public class OldPayInfoViewHolder extends PayInfoViewHolder<BookChapterInfo> {
    public PayInfoView payInfoView;
    private PayInfoParagraph paragraph2;

    public OldPayInfoViewHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public void setParagraph(PayInfoParagraph paragraph) {
        // Stores the paragraph locally instead of calling the superclass; onBind passes this value
        // to the view.
        paragraph2 = paragraph;
    }

    @Override
    public void onParentAttached(ViewGroup group) {
        if (null != payInfoView) {
            payInfoView.onParentAttached(group);
        }
    }

    @Override
    public boolean canInterrupt() {
        // Returns false until the view has been inflated, then lets the view decide.
        return null != payInfoView && payInfoView.canInterrupt();
    }

    @Override
    protected void onRebind() {
        if (null != payInfoView) {
            payInfoView.onRebind();
        }
    }

    @Override
    protected void onBind(View view, BookChapterInfo chapterInfo) {
        if (null == chapterInfo) {
            return;
        }

        // Uses payInfoView without a null check, so binding depends on onInflated having run
        // first. The chapter index is set as a view tag before bindResponse.
        payInfoView.setParagraph(paragraph2);
        payInfoView.setTag(PayInfoView.CHAPTER_INDEX_TAG, chapterInfo.chapterIndex);
        payInfoView.bindResponse(chapterInfo.response, chapterInfo);
    }

    @Override
    protected boolean isDataValid(BookChapterInfo chapterInfo) {
        // Data counts as valid only when both the chapter info and its response are non-null.
        if (null == chapterInfo) {
            return false;
        }

        if (null == chapterInfo.response) {
            return false;
        }

        return true;
    }

    @Override
    protected void onInflated(View view) {
        payInfoView = (PayInfoView) view;
    }

    @Override
    public void onShow() {
        if (payInfoView != null) {
            payInfoView.onShow();
        }
    }

    @Override
    public void expose() {
        super.expose();

        PayInfoView view = payInfoView;
        if (view != null) {
            view.expose();
        }
    }
}

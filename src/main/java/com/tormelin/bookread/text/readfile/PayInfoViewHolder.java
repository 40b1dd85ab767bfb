/*
 * Connects a PayInfoView to the BasePayHolder lifecycle for one chapter's pay data. initView takes
 * the inflated content itself as the PayInfoView. bindData gives that view the paragraph click
 * listener, tags it with the chapter index and passes it the response. Hide, refresh, release and
 * detach are each handed on to the view when it exists.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

public class PayInfoViewHolder extends BasePayHolder<BookChapterInfo> {


    public PayInfoView payInfoView;
    private ClickListener payInfoParagraph2;

    public PayInfoViewHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public void onHide() {
        if(payInfoView != null) {
            payInfoView.onHide();
        }
    }

    @Override
    public void setPayInfoParagraph(ClickListener payInfoParagraph2) {
        this.payInfoParagraph2 = payInfoParagraph2;
    }

    @Override
    protected void bindData(View contentView, BookChapterInfo data) {
        if (data == null) {
            return;
        }

        payInfoView.bindParagraph(payInfoParagraph2);
        payInfoView.setTag(PayInfoView.TAG_KEY, data.chapterIndex);

        this.payInfoView.bindResponse(data.response, data);
    }

    @Override
    protected boolean isDataValid(BookChapterInfo data) {
        if (data == null) {
            return false;
        }
        return data.response != null;
    }

    @Override
    public void refresh() {
        super.refresh();

        if(payInfoView != null){
            payInfoView.refresh();
        }
    }

    @Override
    protected void initView(View contentView) {
        payInfoView = (PayInfoView) contentView;
    }

    @Override
    protected void release() {
        if(payInfoView != null){
            payInfoView.release();
        }
    }

    @Override
    public boolean isInterceptable(){
        return payInfoView != null && payInfoView.hasAutoUnlock();
    }

    @Override
    public void onDetach(ViewGroup parent) {
        if(payInfoView != null){
            payInfoView.onDetachPanels(parent);
        }
    }
}

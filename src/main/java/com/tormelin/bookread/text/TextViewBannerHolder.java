package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.chapter.data.ChapterWrapper;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * The banner place below the page. The chapter list says whether the book has banner ads
 * (footerAdList); the ad itself comes from the ad SDK, which this app does not carry, so the place
 * stays hidden. The callback asks the screen to bind again after the place was rebuilt.
 */
public class TextViewBannerHolder {

    public interface Callback {
        void onRebind();
    }

    private AsyncViewStub stub;
    private final Callback callback;
    private boolean visible = true;
    private boolean hasAds;
    private BookChapterInfo chapter;

    public TextViewBannerHolder(AsyncViewStub stub, Callback callback) {
        this.stub = stub;
        this.callback = callback;
        apply();
    }

    public void bindData(ChapterWrapper wrapper) {
        hasAds = wrapper != null && wrapper.footerAdList != null && !wrapper.footerAdList.isEmpty();
        apply();
    }

    public void bindChapter(BookChapterInfo chapterInfo) {
        this.chapter = chapterInfo;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        apply();
    }

    public void applyTheme() {
        apply();
    }

    public void destroy() {
        stub = null;
    }

    private void apply() {
        if (stub != null) {
            // No ad view can be filled, so the place is kept out of the layout.
            stub.setVisibility(View.GONE);
        }
    }
}

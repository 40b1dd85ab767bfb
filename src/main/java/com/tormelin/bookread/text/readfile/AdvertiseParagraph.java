package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.content.response.AdmobAdDto;

import java.util.List;

/**
 * An ad in the text (paragraph type 7): at the end of a chapter, or alone on an ad page between
 * two pages. The paragraph keeps the place; the ad itself is put into it by the ad module that
 * shows units of the given SDKs ({@link #setAdBinder(AdBinder)}). Without one only the
 * "remove ads" link of the slot is shown, if the server sent one.
 */
public class AdvertiseParagraph extends ViewParagraph<FrameLayout> {

    /** What the slot shows: the ad units (already filtered to those this build can show). */
    public static class AdvertiseParaData {
        public List<AdvertiseHelper.Advertise> adList;
        /** Action link of "remove ads" shown with the ad, or null. */
        public String delAd;
        /** The ad position id the server reports the slot as. */
        public int positionId;
        /** The chapter-end ad the server picked for this chapter, or null. */
        public AdmobAdDto endAdInfo;
    }

    /** Puts an ad view into the slot; true when it did. */
    public interface AdBinder {
        boolean bind(FrameLayout container, AdvertiseParaData data);
    }

    private static volatile AdBinder adBinder;

    private final AdvertiseParaData data;

    public static void setAdBinder(AdBinder binder) {
        adBinder = binder;
    }

    public AdvertiseParagraph(Context context, StringBuffer text, AdvertiseParaData data, TXTtypeset typeset) {
        super(context, text, typeset.getWidth());
        this.data = data;
    }

    /** Shares the slot view and its data with the source. */
    public AdvertiseParagraph(AdvertiseParagraph other) {
        super(other);
        this.data = other.data;
    }

    public AdvertiseParaData getAdData() {
        return data;
    }

    @Override
    FrameLayout createView(Context context) {
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    void bindView(FrameLayout container) {
        if (container == null || container.getChildCount() > 0) {
            return;
        }
        AdBinder binder = adBinder;
        if (binder != null && data != null && data.adList != null && !data.adList.isEmpty()
                && binder.bind(container, data)) {
            return;
        }
        if (data != null && !StringUtil.isEmpty(data.delAd)) {
            TextView remove = new TextView(container.getContext());
            remove.setText(R.string.remove_ad);
            remove.setGravity(Gravity.CENTER);
            int pad = (int) (container.getResources().getDisplayMetrics().density * 12);
            remove.setPadding(pad, pad, pad, pad);
            final String action = data.delAd;
            remove.setOnClickListener(v -> NdActionExecutor.create(v.getContext()).handleUrl(action));
            container.addView(remove, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected boolean isViewHidden() {
        return super.isViewHidden() || view.getChildCount() == 0;
    }

    /** The slot with nothing in it takes no room. */
    public boolean isEmpty() {
        return view == null || view.getChildCount() == 0;
    }

    @Override
    protected void onTap(int x, int y) {
        if (view != null && view.getChildCount() > 0) {
            View child = view.getChildAt(0);
            if (child.hasOnClickListeners()) {
                child.performClick();
            }
        }
    }
}

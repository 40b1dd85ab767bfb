package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;

/**
 * The unlock panel at the end of a locked chapter's preview (pooled per screen, shown by
 * PayInfoParagraph): the price of the chapter and an unlock button. The button tells the screen
 * (a PayInfoListener) to buy the chapter.
 */
public class PayParaView extends FrameLayout {

    private final TextView priceView;
    private final TextView unlockView;
    private BookChapterInfo chapterInfo;
    private PayInfoParagraph paragraph;

    public PayParaView(Context context) {
        this(context, null);
    }

    public PayParaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        column.setPadding(pad, pad, pad, pad);
        priceView = new TextView(context);
        priceView.setGravity(Gravity.CENTER);
        unlockView = new TextView(context);
        unlockView.setId(R.id.pay_para_unlock);
        unlockView.setGravity(Gravity.CENTER);
        unlockView.setPadding(pad, pad / 2, pad, pad / 2);
        unlockView.setText(R.string.unlock_now);
        unlockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unlock();
            }
        });
        column.addView(priceView);
        column.addView(unlockView);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshSkin();
    }

    public void bindChapter(BookChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
        priceView.setText(chapterInfo == null ? "" : chapterInfo.chapterName);
    }

    public void bindParagraph(PayInfoParagraph paragraph) {
        this.paragraph = paragraph;
    }

    /** The panel never grows past its page. */
    public boolean canOverflow() {
        return false;
    }

    public void attachToParent(ViewGroup parent) {
        if (getParent() == parent) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (parent != null) {
            parent.addView(this);
        }
    }

    public void refreshSkin() {
        int color = SettingContent.getInstance().getTextColor();
        priceView.setTextColor(color);
        unlockView.setTextColor(color);
    }

    public void onRecycle() {
        chapterInfo = null;
        paragraph = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Asks the screen to buy the chapter (type 0: buy it and read on). */
    void unlock() {
        if (getContext() instanceof PayInfoListener) {
            PayInfoData data = new PayInfoData();
            data.type = 0;
            data.enabled = true;
            data.visible = true;
            ((PayInfoListener) getContext()).onPayUpdated(data);
        }
    }
}

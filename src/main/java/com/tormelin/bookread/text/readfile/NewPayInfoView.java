/*
 * A ConstraintLayout that can carry a TXTParagraph and is registered as an analytics listener
 * whose report() does nothing.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tormelin.analytics.AnalyticsListener;

public class NewPayInfoView extends ConstraintLayout implements AnalyticsListener {

    /**
     * Public, and also set through setTxtParagraph; nothing here reads it.
     */
    public TXTParagraph txtParagraph;

    public NewPayInfoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NewPayInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewPayInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NewPayInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // A ViewGroup skips its own drawing by default; clearing this flag lets onDraw run.
        setWillNotDraw(false);
    }

    public void setTxtParagraph(TXTParagraph txtParagraph) {
        this.txtParagraph = txtParagraph;
    }


    @Override
    public void report() {

    }
}

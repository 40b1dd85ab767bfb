package com.tormelin.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tormelin.beandata.bookstore.Response141;

/** The small label in a cover's corner (e.g. "Free", "New"), in the mark's colours. */
public class ConnerMarkView extends AppCompatTextView {

    public ConnerMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerMark(Response141.CornerMarkDto cornerMark) {
        setText(cornerMark.text);
        try {
            setBackgroundColor(Color.parseColor(cornerMark.bgColor));
        } catch (Exception e) {
            setBackgroundColor(Color.parseColor("#FF5A5F"));
        }
        setTextColor(Color.WHITE);
    }
}

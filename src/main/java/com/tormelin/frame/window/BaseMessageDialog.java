package com.tormelin.frame.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of a title and a message over the view that the subclass gives (createContentView),
 * in day or night colours.
 */
public class BaseMessageDialog extends Dialog {

    public BaseMessageDialog(Context context, String title, String message, boolean isDayMode) {
        super(context);
        int textColor = isDayMode ? Color.parseColor("#222222") : Color.parseColor("#deffffff");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(isDayMode ? Color.WHITE : Color.parseColor("#2b2b2b"));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        for (String text : new String[]{title, message}) {
            if (!TextUtils.isEmpty(text)) {
                TextView textView = new TextView(context);
                textView.setText(text);
                textView.setTextColor(textColor);
                root.addView(textView);
            }
        }
        View content = createContentView(context);
        if (content != null) {
            root.addView(content);
        }
        setContentView(root);
    }

    /** The body under the message; none by default. */
    protected View createContentView(Context context) {
        return null;
    }
}

package com.tormelin.common.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tormelin.commonlib.common.GradientDrawableFactory;

/**
 * Text buttons of the pay panels: a rounded outline in the text's colour.
 */
public class ViewUtils {

    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Shows text on the button in a rounded outline, or hides the button when there is no text; a
     * tap on it reports success to the callback.
     */
    public static void setupButton(String text, TextView button, int radiusX, int radiusY, int strokeWidth, SuccessCallback callback) {
        if (button == null) {
            return;
        }
        if (text == null || text.length() == 0) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setBackground(GradientDrawableFactory.createRoundWithStroke(button.getContext(), Color.TRANSPARENT, button.getCurrentTextColor(), strokeWidth, Math.max(radiusX, radiusY)));
        button.setOnClickListener(callback == null ? null : v -> callback.onSuccess());
    }
}

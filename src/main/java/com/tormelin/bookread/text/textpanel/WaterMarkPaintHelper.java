package com.tormelin.bookread.text.textpanel;

import android.graphics.Color;
import android.graphics.Paint;

import com.tormelin.bookread.setting.ReadSettings;

/**
 * The paint of a chapter's watermark text: the page's text colour, mostly transparent, a little
 * smaller than the body text.
 */
public class WaterMarkPaintHelper {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterMarkPaintHelper() {
        update();
    }

    /** Follows the current text colour and size. */
    public void update() {
        ReadSettings settings = ReadSettings.getInstance();
        int color = settings.getTextColor();
        paint.setColor(Color.argb(0x33, Color.red(color), Color.green(color), Color.blue(color)));
        paint.setTextSize(settings.getFontScale() * 0.8f);
    }

    public Paint getPaint() {
        return paint;
    }
}

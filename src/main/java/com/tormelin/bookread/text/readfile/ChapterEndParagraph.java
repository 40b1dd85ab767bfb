/*
 * Draws the chapter-end marker: an icon centred in the view with a thin gradient line on each
 * side, in a day or night variant picked at draw time. The constructor decodes both icons and
 * builds all four gradients from the view width, so the horizontal geometry is fixed per instance.
 * layoutContent later sets the vertical position, and draw2 draws nothing until layout is marked
 * complete. prepareLayout reloads an icon that is null or recycled. The copy constructor shares
 * icons and gradients with its source but gets its own divider rectangle.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.bookread.text.textpanel.TypesetConfig;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.Log;

/**
 * 章节正文结束分割线&图标
 */
public class ChapterEndParagraph extends OneLineParagraph implements ILayout, ILocation {
    private static boolean enabled = true;

    /**
     * Decoded by loadIconBitmap; instances made with the copy constructor hold these same bitmap
     * objects.
     */
    private Bitmap dayIcon;
    private Bitmap nightIcon;
    LinearGradient leftDayGradient;
    LinearGradient leftNightGradient;
    LinearGradient rightDayGradient;
    LinearGradient rightNightGradient;
    /**
     * View width taken from the typesetter at construction; draw2 uses it as the right end of the
     * right line.
     */
    int viewWidth;

    /**
     * Set by layoutContent: top is the y passed in, bottom is the icon box bottom plus 10dp, and
     * height is bottom minus top.
     */
    private float height = 0, top, bottom;
    /**
     * Icon box: left and right are fixed in the constructor, and top and bottom are set by
     * layoutContent.
     */
    RectF dividerRect;

    /**
     * Height of the icon box; the larger of this and dividerWidth is the target size when the icon
     * is sampled down.
     */
    int paddingTop = DimenUtils.dpToPx(21f);
    /**
     * Width of the icon box, centred with integer division: for a 1080px view and a 51px box, left
     * is 514 and right is 565.
     */
    int dividerWidth = DimenUtils.dpToPx(17f);
    // 线与icon的间距
    int gradientGap = DimenUtils.dpToPx(20f);
    int dayIconRes = R.drawable.text_read_chapter_end_icon_day;
    int nightIconRes = R.drawable.text_read_chapter_end_icon_night;

    public ChapterEndParagraph(StringBuffer data, TXTtypeset ts) {
        super(data);
        dayIcon = loadIconBitmap(dayIconRes);
        nightIcon = loadIconBitmap(nightIconRes);

        dividerRect = new RectF();

        int viewWidth = ts.getWidth();
        this.viewWidth = viewWidth;
        dividerRect.left = (viewWidth - dividerWidth) / 2;
        dividerRect.right = (viewWidth + dividerWidth) / 2;

        // Left line shader runs from the side padding to gradientGap short of the icon; with stops
        // at 0 and 0.5 it ramps from the transparent color over the first half and holds the line
        // color after that.
        leftDayGradient = new LinearGradient(TypesetConfig.sidePadding, 0.5f
                , dividerRect.left - gradientGap, 0.5f
                , new int[]{Color.parseColor("#00ffffff"), Color.parseColor("#e0e0e0")}
                , new float[]{0f, 0.5f}
                , Shader.TileMode.CLAMP);

        // Mirror of the left line: the line color holds up to the midpoint, then fades out toward
        // the outer edge.
        rightDayGradient = new LinearGradient(dividerRect.right + gradientGap, 0.4f, viewWidth - TypesetConfig.sidePadding, 0.4f
                , new int[]{Color.parseColor("#e0e0e0"), Color.parseColor("#00ffffff")}
                , new float[]{0.5f, 1f}
                , Shader.TileMode.CLAMP);

        leftNightGradient = new LinearGradient(TypesetConfig.sidePadding, 0.5f
                , dividerRect.left - gradientGap, 0.5f
                , new int[]{Color.parseColor("#00000000"), Color.parseColor("#262626")}
                , new float[]{0f, 0.5f}
                , Shader.TileMode.CLAMP);

        rightNightGradient = new LinearGradient(dividerRect.right, 0.4f, viewWidth - TypesetConfig.sidePadding, 0.6f
                , new int[]{Color.parseColor("#262626"), Color.parseColor("#00000000")}
                , new float[]{0.5f, 1f}
                , Shader.TileMode.CLAMP);
    }

    /**
     * Decodes a drawable in two passes so that it is scaled down by a whole-number factor until
     * its larger side is near the icon box size.
     */
    private Bitmap loadIconBitmap(int res) {
        // 先只读取原图尺寸
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Set on the shared options, so the second, real decode also uses this pixel format.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeResource(BookReadConst.getContext().getResources(), res, opts);

        // 按图标尺寸计算采样率
        int reqBoundary = Math.max(paddingTop, dividerWidth);
        // Example: a 200px image with a 63px target gives floor(3.17) = 3; a 120px image gives 1,
        // so it is not scaled down. BitmapFactory treats values below 1 as 1.
        int sample = (int) Math.floor(Math.max(opts.outHeight, opts.outWidth) / (float) reqBoundary);
        opts.inSampleSize = sample;
        // Must be cleared, or the second decode would again return only the bounds and no bitmap.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(BookReadConst.getContext().getResources(), res, opts);

    }

    @Override
    public void prepareLayout() {
        // Each icon has its own try, so a failed load of one is logged without skipping the
        // other one.
        try {
            if (dayIcon == null || dayIcon.isRecycled()) {
                dayIcon = loadIconBitmap(dayIconRes);
            }
        } catch (Exception e) {
            Log.printException(e);
        }

        try {
            if (nightIcon == null || nightIcon.isRecycled()) {
                nightIcon = loadIconBitmap(nightIconRes);
            }
        } catch (Exception e) {
            Log.printException(e);
        }
    }

    @Override
    public void draw2(Canvas c, Paint tp) {
        if (!isLayoutComplete()) return;

        float lineTopOffset = 2;
        // The lines sit 2dp above the vertical centre of the icon box, and each is drawn 2px tall
        // (lineTop ± 1).
        float lineTop = (dividerRect.top + dividerRect.bottom) / 2 - DimenUtils.dpToPx(lineTopOffset);
        boolean isDayMode = SettingContent.getInstance().isDayMode();

        // The caller's shader is restored after each rectangle so the shared paint comes back
        // unchanged for later text.
        Shader previousShader = tp.getShader();
        tp.setShader(isDayMode ? leftDayGradient : leftNightGradient);
        // The rectangle starts at x 0, but the shader clamps, so the part left of the side padding
        // gets the gradient's first color.
        c.drawRect(0, lineTop - 1, dividerRect.left - gradientGap, lineTop + 1, tp);
        tp.setShader(previousShader);

        previousShader = tp.getShader();
        tp.setShader(isDayMode ? rightDayGradient : rightNightGradient);
        c.drawRect(dividerRect.right + gradientGap, lineTop - 1, viewWidth, lineTop + 1, tp);
        tp.setShader(previousShader);

        int prevAlpha = tp.getAlpha();
        tp.setDither(true);
        // The icon is drawn at the box's top-left corner at its decoded size, not stretched to
        // fill the box.
        c.drawBitmap(isDayMode ? dayIcon : nightIcon, dividerRect.left, dividerRect.top, tp);
        tp.setAlpha(prevAlpha);
    }

    /**
     * Example: with y = 500, a 63px paddingTop and 10dp = 30px, the icon box spans 500 to 563,
     * bottom is 593 and height is 93.
     */
    @Override
    public float layoutContent(float x, float y, int maxHeight) {
        top = y;
        dividerRect.top = y;
        dividerRect.bottom = y + paddingTop;
        bottom = dividerRect.bottom + BookReadUtils.dpToPx(10F);
        height = bottom - top;

        return bottom;
    }

    /**
     * Icons and gradients are shared by reference, while dividerRect is a new RectF so that a
     * layout of the copy does not move the source's icon box.
     */
    public ChapterEndParagraph(ChapterEndParagraph m) {
        super(m);
        this.gradientGap = m.gradientGap;
        this.dayIcon = m.dayIcon;
        this.nightIcon = m.nightIcon;
        this.leftDayGradient = m.leftDayGradient;
        this.leftNightGradient = m.leftNightGradient;
        this.rightDayGradient = m.rightDayGradient;
        this.rightNightGradient = m.rightNightGradient;
        this.viewWidth = m.viewWidth;

        this.top = m.top;
        this.bottom = m.bottom;
        this.height = m.height;
        this.dividerRect = new RectF(m.dividerRect);
    }

    @Override
    public float getHeight2() {
        // Returns the top y set by the last layoutContent.
        return top;
    }

    @Override
    public float getPaddingTop() {
        // Returns the full laid-out height, top to bottom, as set by layoutContent.
        return height;
    }
}

/*
 * Lays out a user's comment with a round avatar above and to the left of the text. layoutContent
 * moves the text down by the name-row dimension and places the avatar rectangle relative to the
 * first character. draw2 clips the avatar bitmap to a circle and then draws the text through the
 * base class; with no bitmap only the text is drawn.
 */
package com.tormelin.bookread.text.authorword;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.readfile.AuthorWordParagraph;
import com.tormelin.bookread.text.textpanel.NewTypeSet;
import com.tormelin.bookread.util.BookReadUtils;

/**
 * 用户发言
 */
public class UserTextLayout extends TextLayout {
    private final String imageUrl;
    private AuthorWordParagraph paragraph;
    /**
     * 头像bitmap，可能为null
     */
    private Bitmap avatarBitmap;
    public boolean avatarDrawn = false;
    RectF avatarRect;

    public UserTextLayout(NewTypeSet txTtypeset, String text, String imageUrl, float lineSpacing) {
        super(txTtypeset, text, lineSpacing);
        this.imageUrl = imageUrl;
        avatarRect = new RectF();
    }


    /**
     * Canvas 方式画圆形头像
     */
    @Override
    public void draw2(final Canvas canvas, final Paint paint) {
        if (avatarBitmap != null) {
            // An offscreen layer limited to the avatar rectangle keeps the SRC_IN blend from
            // affecting what is already on the canvas.
            int saveCount = canvas.saveLayer(avatarRect, null, Canvas.ALL_SAVE_FLAG);
            //画圆心
            canvas.drawOval(avatarRect, paint);
            // With SRC_IN the bitmap keeps only the pixels where the oval was just drawn, giving
            // the round crop; the oval must be drawn first.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            //画头像
            canvas.drawBitmap(avatarBitmap, null, avatarRect, paint);
            canvas.restoreToCount(saveCount);
            // The blend mode is cleared before the base class draws text with the same paint.
            paint.setXfermode(null);
        }
        super.draw2(canvas, paint);
    }

    @Override
    public float layoutContent(final float left, float top, int right) {
        avatarDrawn = false;
        //文字位置下移名字栏高度
        float nameHeight = BookReadConst.getContext().getResources().getDimension(R.dimen.nameLayout);
        float height = super.layoutContent(left, nameHeight + top, right);
        // The avatar's left edge is HEAD_TEXT_GAP to the left of the first character's x; the
        // avatar sits 10 dp below the given top.
        float textLeft = this.charPositions[0] - AuthorWordParagraph.HEAD_TEXT_GAP;
        float avatarTop = BookReadUtils.dpToPx(10) + top;
        avatarRect.set(textLeft,
                avatarTop,
                textLeft + AuthorWordParagraph.USER_HEAD_WIDTH,
                avatarTop + AuthorWordParagraph.USER_HEAD_HEIGHT);
        // The bottom is at least the avatar's bottom, so short text does not cut the layout
        // above the avatar's end.
        return Math.max(avatarRect.bottom, height);
    }


    @Override
    public int getLineCount() {
        return 1;
    }

    public void setParagraph(AuthorWordParagraph authorWordParagraph) {
        this.paragraph = authorWordParagraph;
    }
}

/*
 * Lays out and draws a block of author's-note text through the shared TextLayout vertical
 * typesetting, with the text placed 10 dp lower than requested.
 */
package com.tormelin.bookread.text.authorword;

import com.tormelin.bookread.text.textpanel.NewTypeSet;
import com.tormelin.bookread.util.BookReadUtils;

/**
 * 作者的话，文字部分
 */
public class AuthorWordTextLayout extends TextLayout {
    public AuthorWordTextLayout(NewTypeSet txTtypeset, String text, float lineSpacing) {
        super(txTtypeset, text, lineSpacing);
    }

    //高度往下移点
    @Override
    public float layoutContent(float left, float top, int right) {
        return super.layoutContent(left, top + BookReadUtils.dpToPx(10), right);
    }

    public AuthorWordTextLayout(NewTypeSet txTtypeset, String text, float lineSpacing, int textColor) {
        super(txTtypeset, text, lineSpacing);
        // A non-zero value makes TextLayout.draw2 use this color instead of the paint's current
        // color; 0 keeps the paint color.
        this.textColor = textColor;
    }

}

package com.tormelin.bookread.text.textpanel;

/**
 * What holds a page's paragraphs for drawing; a paragraph that changed asks it to draw again.
 */
public interface ParagraphGroup {
    /** Draws the page again; force draws it even while a drawing is under way. */
    void onParagraphChanged(boolean force);
}

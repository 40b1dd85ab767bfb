package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.pay.PayParagraph;

/**
 * Plain mutable holder passed to PayInfoListener callbacks. All fields are public and unchecked.
 */
public class PayInfoData {
    public boolean visible;
    public boolean enabled;
    public String message;
    public String title;
    public int level;
    public PayParagraph payParagraph;
    /** What the action does: 0 buy the chapter, 3 buy it once more, 5 single-chapter buy, 1 and 2/6 the half-screen models. */
    public int type;
    /** An ndaction to run first; empty when the action runs at once. */
    public String url;
    /** Whether buying also puts the book on the shelf. */
    public boolean needAddShelf;
}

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
}

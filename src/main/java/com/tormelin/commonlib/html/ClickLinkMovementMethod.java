/*
 * Routes taps on clickable spans in a TextView to a listener before the span's own click behaviour
 * runs. On a touch down or up, the touch point is mapped to a character offset in the layout. A
 * down over a span selects the span's text. An up first offers the link's text or URL to the
 * LinkClickListener, and calls the span's onClick only when the listener is absent or returns
 * false. Touches outside any span clear the selection and are passed to LinkMovementMethod.
 */
package com.tormelin.commonlib.html;

import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.textclassifier.TextLinks;
import android.widget.TextView;

import com.tormelin.commonlib.view.SimpleUrlSpan;

public class ClickLinkMovementMethod extends LinkMovementMethod {
    /**
     * May be null; every use checks for null first, so with no listener each span simply handles
     * its own click.
     */
    private LinkClickListener linkClickListener;

    public ClickLinkMovementMethod(LinkClickListener listener) {
        this.linkClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll; e.g. a touch at x=50 with 10px left padding and 30px horizontal scroll lands
            // at layout x=70.
            int x = (int)event.getX();
            int y = (int)event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range at the offset returns the spans covering that character; only
            // the first one is used below.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    ClickableSpan span = link[0];
                    // On API 28 and later, text-classifier link spans carry no URL, so the
                    // listener gets the span's covered text, taken from the TextLink start and end
                    // offsets.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (span instanceof TextLinks.TextLinkSpan) {
                            TextLinks.TextLinkSpan textLinkSpan = (TextLinks.TextLinkSpan) span;
                            TextLinks.TextLink textLink = textLinkSpan.getTextLink();
                            if (linkClickListener != null && linkClickListener.onLinkClick(
                                    buffer.subSequence(textLink.getStart(), textLink.getEnd()).toString())) {
                                return true;
                            }
                            span.onClick(widget);
                            return true;
                        }
                        // For any other span the URL lookup is shared with older API levels; when
                        // the listener declines, onClick runs and the event is still consumed at
                        // the return below.
                        if (handleSpanClick(widget, span)) {
                            return true;
                        } else {
                            span.onClick(widget);
                        }
                    } else {
                        if (handleSpanClick(widget, span)) {
                            return true;
                        } else {
                            span.onClick(widget);
                        }
                    }

                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Highlights the whole span on press, giving visual feedback before the up
                    // arrives.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                // Consuming both down and up over a span keeps the superclass from handling the
                // same tap a second time.
                return true;
            } else {
                // Outside any span the highlight is cleared and the event continues to the
                // superclass.
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Returns true only when the listener consumed the URL, read from a URLSpan or a
     * SimpleUrlSpan; both checks run in turn, and a span that is neither, or that the listener
     * declines, yields false.
     */
    private boolean handleSpanClick(TextView widget, ClickableSpan link) {
        if (link instanceof URLSpan) {
            URLSpan urlSpan = (URLSpan) link;
            if (linkClickListener != null && linkClickListener.onLinkClick(urlSpan.getURL())) {
                return true;
            }

        }

        if (link instanceof SimpleUrlSpan) {
            SimpleUrlSpan urlSpan = (SimpleUrlSpan) link;
            if (linkClickListener != null && linkClickListener.onLinkClick(urlSpan.getUrl())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returning true marks the link as handled and suppresses the span's own onClick.
     */
    public interface LinkClickListener {
        boolean onLinkClick(String url);
    }
}

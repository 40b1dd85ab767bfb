package movement;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link taps of a TextView: the url of a tapped link goes to the callback first; links it does not
 * handle open as LinkMovementMethod does.
 */
public class LinkMovementWrapper extends LinkMovementMethod {
    private final LinkTouchCallback callback;

    public interface LinkTouchCallback {
        /** True when the url was handled. */
        boolean handleUrl(String url);
    }

    public LinkMovementWrapper(LinkTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && callback != null) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
                if (links.length > 0 && callback.handleUrl(links[0].getURL())) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}

package com.tormelin.commonlib.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionExecutor;

/**
 * A tappable link of an HTML text: the listener gets the url when there is one; otherwise an
 * ndaction link runs, a web link opens.
 */
public class LinkSpan extends ClickableSpan {
    private final Context context;
    private final String url;
    private final boolean underline;
    private int start;
    private int end;
    private OnLinkClickListener listener;

    public interface OnLinkClickListener {
        void onLinkClick(View widget, String url);
    }

    public LinkSpan(Context context, String url, boolean underline) {
        this.context = context;
        this.url = url;
        this.underline = underline;
    }

    /** Where the link stands in its text. */
    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onLinkClick(widget, url);
        } else if (url != null && url.startsWith(NdAction.ND_ACTION)) {
            NdActionExecutor.create(widget.getContext()).handleUrl(url);
        } else if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(underline);
    }
}

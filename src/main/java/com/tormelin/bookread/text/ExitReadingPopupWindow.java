package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tormelin.beandata.read.Response_400262;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.common.DownUpPopupWindow;

/**
 * The retention offer shown when the reader leaves a book (500431's returnPush): leaving goes on
 * through onExit, staying through onClosed; what the reader chose there is told through the
 * listener.
 */
public class ExitReadingPopupWindow extends DownUpPopupWindow<ExitReadingPopupWindow.ExitReadingViewHolder> {

    public interface ExitListener {
        void onQuit();

        void onStay();

        void onShown();

        void onRecommendBookClick(Response_400262.Response_400262_BookInfo bookInfo);

        void onUpdated();

        void onCancel();
    }

    /** What the reader did with a leaving offer. */
    public interface Listener {
        void onExit();

        void onRecharged();

        void onClosed();

        void onCancel();
    }

    private final Listener listener;
    private final String bookId;
    private final Response_500431.ReturnPush returnPush;

    public ExitReadingPopupWindow(Activity activity, String bookId, Response_500431.ReturnPush returnPush, Listener listener) {
        super(activity);
        this.bookId = bookId;
        this.returnPush = returnPush;
        this.listener = listener;
        getViewHolder().exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onExit();
            }
        });
        getViewHolder().stayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClosed();
            }
        });
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.exit_reading_popup_layout, null);
    }

    @Override
    protected ExitReadingViewHolder createViewHolder() {
        return new ExitReadingViewHolder();
    }

    public static class ExitReadingViewHolder implements DownUpPopupWindow.ViewHolder {
        View exitButton, stayButton;

        @Override
        public void bindView(View view) {
            exitButton = view.findViewById(R.id.exit_reading_exit);
            stayButton = view.findViewById(R.id.exit_reading_stay);
        }
    }
}

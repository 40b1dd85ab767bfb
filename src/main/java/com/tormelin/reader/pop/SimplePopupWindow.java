/*
 * Shows a popup with one advert bitmap and a close button. Tapping the image starts the action for
 * the stored URL and dismisses the popup a second later, while the close button dismisses it at
 * once. The constructor sizes the image from the screen and the bitmap, and it reports an exposure
 * when a track position is given. Dismissal drops both the view's and the field's hold on the
 * bitmap.
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.CenterPopupWindow;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.frame.FrameConst;
import com.jr.cdxs.stories.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

public class SimplePopupWindow extends CenterPopupWindow<SimplePopupWindow.ViewHolder> implements View.OnClickListener {

    private String targetUrl;
    private String trackPosition;
    private Bitmap advertBitmap;

    public SimplePopupWindow(Context context, String herf, String trackPostion, Bitmap bitmap) {
        super(context);
        this.targetUrl = herf;
        this.trackPosition = trackPostion;
        this.advertBitmap = bitmap;

        ViewHolder holder = getViewHolder();

        holder.closeButton.setOnClickListener(this);
        holder.advertImage.setOnClickListener(this);

        ViewGroup.LayoutParams layoutParams = holder.advertImage.getLayoutParams();
        int[] displaySize = BookReadUtils.getDisplaySize();
        layoutParams.width = (int) (displaySize[0] * 0.7f);
        // Width is 70% of the screen width. Height keeps the bitmap's aspect ratio in integer math
        // but is capped at 80% of the screen height. On a 1000x2000 screen, a 500x1000 bitmap
        // gives width 700 and height min(1600, 1000*700/500 = 1400) = 1400.
        layoutParams.height = (int) (Math.min(displaySize[1] * 0.8f, bitmap.getHeight() * layoutParams.width / bitmap.getWidth()));
        holder.advertImage.setImageBitmap(bitmap);

        // An exposure is reported only when a track position string is present.
        if (!TextUtils.isEmpty(trackPostion)) {
            AnalyticsSa.reportExposureByTrackJson(trackPostion, null);
        }
    }

    @Override
    protected void onPopupDismissed() {
        super.onPopupDismissed();
        ViewHolder holder = getViewHolder();
        if (holder == null) {
            return;
        }
        // The holder and its image view are checked for null before the image is cleared.
        if (holder.advertImage != null) {
            holder.advertImage.setImageBitmap(null);
        }
        this.advertBitmap = null;
    }

    @Override
    protected boolean isFocusablePopup() {
        return false;
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.simple_advert_dialog, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        int id = v.getId();
        // When FrameUtils.isClickAllowed rejects this id with a 1000 ms window, the click is only
        // tracked.
        if (!FrameUtils.isClickAllowed(id, 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (id) {
            case R.id.advert:
                ActionFactory.startActionFromView(v, targetUrl);
                // The weak reference keeps the delayed task from holding the popup. If it has been
                // collected by the time the task runs, nothing is dismissed. The 1 s delay lets
                // the started action run first.
                WeakReference<SimplePopupWindow> weakRef = new WeakReference<>(this);
                FrameConst.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SimplePopupWindow window = weakRef.get();
                        if (window != null) {
                            window.dismiss();
                        }
                    }
                }, 1000L);
                break;
            case R.id.advert_close:
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    public static class ViewHolder implements AbsPopupWindow.ViewHolder {

        ImageView advertImage;
        View closeButton;

        @Override
        public void bindViews(View root) {
            this.advertImage = root.findViewById(R.id.advert);
            this.closeButton = root.findViewById(R.id.advert_close);
        }

    }

}

/*
 * Shows a popup for one WelfareInfoList entry: a detail image, a top image fetched as a bitmap,
 * title and remark texts, and one button that dismisses it. When the top bitmap arrives, the
 * background view's top margin and top padding are raised to at least half the bitmap's height.
 * The popup does not take focus, and the button and background get rounded solid fills built in
 * code.
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.apilib.imageloader.ILoadListener;
import com.tormelin.beandata.newwelfare.WelfareInfoList;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.CenterPopupWindow;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.stories.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

public class WelfareInfoShowDialog extends CenterPopupWindow<WelfareInfoShowDialog.ViewHolder> {

    @Override
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected boolean isFocusablePopup() {
        return false;
    }

    public WelfareInfoShowDialog(BaseActivity context, WelfareInfoList data) {
        super(context);

        ViewHolder holder = getViewHolder();

        // The detail image is loaded straight into its view by the factory.
        DrawablePulloverFactory.getInstance().pullForImageView(data.detailImgUrl, holder.detailImage);

        // The top image is fetched as a bitmap because its height drives the layout. Only the URL
        // callback does any layout work.
        DrawablePulloverFactory.getInstance().getBitmap(context, data.imgUrlTop, new ILoadListener() {
            @Override
            public void onUrlBitmapLoaded(String url, Bitmap bitmap) {
                // Returns without change when the layout has no view with the bg id.
                if (holder.background == null) {
                    return;
                }
                WelfareInfoShowDialog.this.getViewHolder().topImage.setImageBitmap(bitmap);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.background.getLayoutParams();
                // A 240 px bitmap gives 120. The margin is only raised, never lowered, so a larger
                // existing margin stays. The top padding gets the same value, and the other
                // paddings are kept.
                int topMargin = bitmap.getHeight() / 2;
                if (layoutParams.topMargin < topMargin) {
                    layoutParams.topMargin = topMargin;
                    holder.background.setPadding(holder.background.getPaddingLeft(), topMargin, holder.background.getPaddingRight(), holder.background.getPaddingBottom());
                    holder.background.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onFileBitmapLoaded(File file, Bitmap bitmap) {
                // Only delegates to the interface default, so this path changes no layout.
                ILoadListener.super.onFileBitmapLoaded(file, bitmap);
            }

            @Override
            public void onLoadFailed() {

            }

        });
        // The texts come straight from the data fields.
        holder.actionButton.setText(data.btnName);
        holder.title.setText(data.title);
        holder.remark.setText(data.remark);
        holder.dayRemark.setText(data.dayRemark);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                WelfareInfoShowDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.dialog_welfare_info, null);
    }

    public static class ViewHolder implements AbsPopupWindow.ViewHolder {

        public View background;
        public ImageView topImage;
        public ImageView detailImage;
        public TextView title;
        public TextView remark;
        public TextView dayRemark;
        public TextView actionButton;

        @Override
        public void bindViews(View root) {
            this.actionButton = root.findViewById(R.id.btn);
            this.background = root.findViewById(R.id.bg);
            this.dayRemark = root.findViewById(R.id.dayRemark);
            this.detailImage = root.findViewById(R.id.imgUrl);
            this.topImage = root.findViewById(R.id.imgUrlTop);
            this.remark = root.findViewById(R.id.remark);
            this.title = root.findViewById(androidx.media.R.id.title);

            // The button gets a solid fill with 17 dp corners, and the background gets white with
            // 9 dp corners.
            ViewCompat.setBackground(this.actionButton,
                    GradientDrawableFactory.createSolid(root.getContext(),
                            Color.parseColor("#fc5c3a"),
                            DimenUtils.dpToPx(17.0F)));

            ViewCompat.setBackground(this.background,
                    GradientDrawableFactory.createSolid(root.getContext(),
                            Color.WHITE,
                            DimenUtils.dpToPx(9.0F)));
        }

    }
}

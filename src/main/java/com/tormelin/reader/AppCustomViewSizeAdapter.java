/*
 * Rescales custom view sizes through DynamicResource. A CountdownView has its time text size
 * passed through font scaling. A ScaleRatingBar has its star width, height and padding passed
 * through width scaling. Values of zero or less are left unchanged, and any other view type is
 * ignored.
 */
package com.tormelin.reader;

import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.resource.dynamic.DynamicResource;
import com.tormelin.resource.dynamic.auto_size.ViewSizeAdapterListener;
import com.willy.ratingbar.ScaleRatingBar;

public class AppCustomViewSizeAdapter implements ViewSizeAdapterListener {

    @Override
    public void adapt(@NonNull View view) {
        if (view instanceof CountdownView) {
            CountdownView countdownView = (CountdownView) view;
            float textSize = countdownView.getTimeTextSize();
            if (textSize > 0) {
                countdownView.setTimeTextSize(DynamicResource.scaleFontSize(textSize));
            }
        } else if (view instanceof ScaleRatingBar) {
            ScaleRatingBar starRatingView = (ScaleRatingBar) view;
            int starWidth =  starRatingView.getStarWidth();
            if (starWidth > 0) {
                // The int cast truncates the scaled value; a result of 23.8, for example, becomes
                // 23.
                starRatingView.setStarWidth((int) DynamicResource.scaleWidth(starWidth));
            }
            int starHeight = starRatingView.getStarHeight();
            if (starHeight > 0) {
                starRatingView.setStarHeight((int) DynamicResource.scaleWidth(starHeight));
            }
            int starPadding = starRatingView.getStarPadding();
            if (starPadding > 0) {
                starRatingView.setStarPadding((int) DynamicResource.scaleWidth(starPadding));
            }
        }
    }
}

package com.tormelin.reader.pop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tormelin.commonlib.common.ActionFactory;
import com.tormelin.commonlib.common.ActivityChecker;

/** A picture in the middle of the screen; a tap on it runs its link and closes it. */
public class ImagePopup extends PopupWindow {

    private final Activity activity;

    public ImagePopup(Activity activity, String href, String trackPosition, Bitmap bitmap) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        ImageView image = new ImageView(activity);
        image.setImageBitmap(bitmap);
        image.setAdjustViewBounds(true);
        image.setOnClickListener(v -> {
            dismiss();
            ActionFactory.startAction(activity, href);
        });
        setContentView(image);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        if (!ActivityChecker.isInvalid(activity)) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }
}

package com.tormelin.commonlib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;

/**
 * A user's round head picture, with the frame of a VIP drawn over it.
 */
public class UserHeadView extends FrameLayout {
    private final RoundedImageView headView;
    private final ImageView frameView;

    public UserHeadView(Context context) {
        this(context, null);
    }

    public UserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new RoundedImageView(context);
        headView.setOval(true);
        headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headView.setImageResource(R.drawable.default_avatar);
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameView = new ImageView(context);
        frameView.setVisibility(View.GONE);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeadUrl(String url) {
        DrawablePulloverFactory.getInstance().pullForImageView(url, R.drawable.default_avatar, headView);
    }

    /** Shows the frame of frameUrl over the head for a VIP, none otherwise. */
    public void setVipFrame(boolean isVip, String frameUrl) {
        boolean show = isVip && !TextUtils.isEmpty(frameUrl);
        frameView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            DrawablePulloverFactory.getInstance().pullForImageView(frameUrl, frameView);
        }
    }

    public void setVip(boolean isVip, String frameUrl) {
        setVipFrame(isVip, frameUrl);
    }

    public void setBorderColor(int color) {
        headView.setBorderColor(color);
    }

    public void setBorderWidth(int width) {
        headView.setBorderWidth((float) width);
    }
}

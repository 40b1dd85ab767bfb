package com.tormelin.reader.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * Draws a drawable under the current tab title and slides it to the next title as the pager
 * scrolls. Mode MODE_MATCH_EDGE spans the title's whole width; the other modes take the middle
 * half of it.
 */
public class DrawablePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;

    private int mode = MODE_MATCH_EDGE;
    private static final float CONTENT_RATIO = 0.5f;
    private Drawable drawable;
    private List<PositionData> positions;
    private int position;
    private float offset;

    public DrawablePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setDrawableRes(@DrawableRes int resId) {
        drawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null || positions == null || positions.isEmpty()) {
            return;
        }
        PositionData current = positions.get(Math.min(position, positions.size() - 1));
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        float left = left(current) + (left(next) - left(current)) * offset;
        float right = right(current) + (right(next) - right(current)) * offset;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight() / 10;
        drawable.setBounds((int) left, getHeight() - height, (int) right, getHeight());
        drawable.draw(canvas);
    }

    private float left(PositionData data) {
        return mode == MODE_MATCH_EDGE ? data.mLeft : data.horizontalCenter() - data.width() * CONTENT_RATIO / 2;
    }

    private float right(PositionData data) {
        return mode == MODE_MATCH_EDGE ? data.mRight : data.horizontalCenter() + data.width() * CONTENT_RATIO / 2;
    }
}

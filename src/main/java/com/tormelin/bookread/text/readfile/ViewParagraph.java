package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.MainThread;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.analytics.Exposable;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.CdViewCompat;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.DayModeChangeListener;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.common.ViewModeWorker;

/**
 * 使用一个View展示内容
 * @param <T>
 */
public abstract class ViewParagraph<T extends View> extends OneLineParagraph implements ILayout, ILocation {
    /**
     * Becomes null after onPageShown. After that the paragraph reports itself as hidden.
     */
    T view;

    private float contentWidth;

    private float top;

    private float bottom;

    private float contentHeight = 0;

    public ViewParagraph(Context context, StringBuffer s, int contentWidth) {
        super(s);

        this.contentWidth = contentWidth;

        view = createView(context);

        try {
            CdViewCompat.fixView(view);
        } catch (Throwable e) {
            Log.d(e);
        }
    }

    /**
     * The copy shares the same view instance, not a new one.
     */
    public ViewParagraph(ViewParagraph<T> cm) {
        super(cm);

        top = cm.top;
        bottom = cm.bottom;
        contentHeight = cm.contentHeight;
        contentWidth = cm.contentWidth;
        view = cm.view;
    }

    @Override
    public boolean hitTestPoint(int x, float y) {
        // Only the vertical band counts; x is ignored.
        return y >= top && y <= bottom;
    }

    @Override
    protected boolean hitTest(float x, float y) {
        // Only ParagraphView children are hit targets. y is shifted by top into view-local space,
        // and x is used as it is.
        if (view instanceof ParagraphView) {
            int localY = (int) (y - this.top);
            ParagraphView pv = (ParagraphView) view;
            Rect rect = new Rect();
            View[] children = pv.getViews();
            if (children == null)
                return false;
            for (View child : children) {
                if (child != null) {
                    getHitRectInParent(child, view, rect);

                    if (rect.contains((int) x, localY))
                        return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onPressStart() {
        invalidateView();
    }

    @Override
    protected void onPressEnd() {
        invalidateView();
    }

    @Override
    protected void onTap(int x, int y) {
        if (!BookReadUtils.isActionAllowed(view.hashCode(), 900))
            return;
        if (view instanceof ParagraphView) {
            int localY = (int) (y - this.top);
            Rect rect = new Rect();

            View[] children = ((ParagraphView) view).getViews();
            if (children == null)
                return;

            for (View child : children) {
                if (child != null) {
                    getHitRectInParent(child, view, rect);

                    // Every child containing the point is clicked, so overlapping children all
                    // fire.
                    if (rect.contains(x, localY)) {
                            child.performClick();
                    }
                }
            }
        }
    }

    /**
     * Starts from the child's rect in its direct parent, then adds the X/Y of each ancestor below
     * parent: parent's own place on the page is the paragraph's top, which the callers take off
     * the touch. It stops early at a detached ancestor.
     */
    private void getHitRectInParent(View child, View parent, Rect outRect) {

        child.getHitRect(outRect);

        if (child == parent) return;

        while (true) {
            ViewParent viewParent = child.getParent();
            if (viewParent == null) return;

            child = (View) viewParent;

            if (child == parent) return;

            outRect.offset((int) child.getX(), (int) child.getY());
        }
    }

    protected boolean allowsOverflow() {
        return false;
    }

    protected boolean isBottomAligned() {
        return true;
    }

    /*
        创建View
     */
    abstract T createView(Context context);

    /*
        填充View数据
     */
    abstract void bindView(T t);

    @Override
    public void prepareLayout(){
        try {
            if(null != view){
                // Drops any cached bitmap so the next draw reflects new content.
                view.destroyDrawingCache();
            }
        }catch (Exception e){
            com.tormelin.commonlib.utils.Log.error(e);
        }
    }

    /*
        是否隐藏布局
    */
    protected boolean isViewHidden() {
        if (view == null)
            return true;
        else {
            if (view.getVisibility() != View.VISIBLE) {
                return true;
            }

            // A view that is detached from a window counts as hidden, even when it is VISIBLE.
            return !view.isAttachedToWindow();
        }
    }

    /**
     * 应用日夜间模式变更处理
     */
    public void applyDayModeRecursive(View v) {
        if (v == null)
            return;

        if (v instanceof DayModeChangeListener) {
            ((DayModeChangeListener) v).onDayModeChanged();
        }
        // Mode changes also reach a holder object stored under the style_view_holder tag.
        Object origin = v.getTag(R.id.style_view_holder);
        if (origin instanceof DayModeChangeListener) {
            ((DayModeChangeListener) origin).onDayModeChanged();
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();

            for (int i = 0; i < childCount; i++)
                applyDayModeRecursive(vg.getChildAt(i));
        }
    }

    @MainThread
    @Override
    public void draw2(Canvas canvas, Paint paint) {
        // Skips drawing until layout is complete. The view is laid out at the origin and shifted
        // to top here.
        if(!isLayoutComplete()){
            return;
        }

        if (isViewHidden())
            return;

        try {
            int saveCount = canvas.save();
            try {
                canvas.translate(0, top);

                view.draw(canvas);
            } finally {
                canvas.restoreToCount(saveCount);
            }
        } catch (Throwable e) {
            com.tormelin.commonlib.utils.Log.error(e);
        }
    }

    /**
     * 当日夜间模式更改时某些View需要调用
     */
    public void refreshDayMode() {
        if(null != view){
            ViewModeWorker.applyModeRecursive(view,SettingContent.getInstance().isDayMode() ? false : true);
            applyDayModeRecursive(view);
        }
    }

    /**
     * Runs on the main thread only. The view is re-measured at its current width with unbounded
     * height. Growth asks TextViewerActivity for a full relayout, while equal or smaller height
     * only repaints.
     */
    protected void checkMeasuredHeight(){
        if(Looper.getMainLooper() != Looper.myLooper()){
            return;
        }

        if(null == view){
            return;
        }

        int height = view.getHeight();

        int width = view.getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        if (view.getMeasuredHeight() > height) {
            Activity activity = AndroidCompatUtils.getActivity(view);
            if(activity instanceof TextViewerActivity){
                ((TextViewerActivity) activity).requestRelayout();
            }
        }else{
            invalidateView();
        }
    }

    @Override
    public void expose() {
        super.expose();

        if(view instanceof Exposable){
            ((Exposable) view).expose();
        }
    }

    @Override
    public float layoutContent(float currentX, float currentY, int maxY) {
        bindView(view);

        int contentWidth = (int) this.contentWidth;
        int exactlyWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(exactlyWidthMeasureSpec, heightMeasureSpec);
        contentHeight = view.getMeasuredHeight();

        if ((currentY + contentHeight > maxY) && allowsOverflow()) {
            view.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                    heightMeasureSpec);

            contentHeight = view.getMeasuredHeight();
        }

        if (isBottomAligned()) {
            // With the default computeTopOffset of 0, top is simply currentY.
            top = Math.max(currentY, computeTopOffset(maxY));
        } else {
            // Sits flush against maxY. For example, maxY 1000 and height 240 give top 760.
            top = maxY - contentHeight;
        }
        bottom = top + contentHeight;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // With layout params present, the size is left for the parent's layout pass; otherwise the
        // view is laid out directly at 0,0.
        if (null != params) {
            params.width = (int) this.contentWidth;
            params.height = (int) contentHeight;
        } else {
            view.layout(0, 0, (int) this.contentWidth, (int) contentHeight);
        }

        // The bottom edge becomes the next paragraph's y.
        return bottom;
    }

    protected int computeTopOffset(float maxY){
        return 0;
    }

    @Override
    public float getHeight2() {
        // Returns the top coordinate, not a height.
        return top;
    }

    @Override
    public float getPaddingTop() {
        // Returns the measured content height.
        return contentHeight;
    }

    @Override
    public void addToParent(ViewGroup parentView) {
        // The parent must have already given the view layout params. The top margin places it at
        // top.
        parentView.addView(view);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) contentWidth;
        params.height = (int) contentHeight;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.topMargin = (int) top;
        }

        refreshDayMode();
    }

    @Override
    public void onPageShown() {
        if(null == view){
            return;
        }

        try {
            ViewGroup parentGroup = (ViewGroup) view.getParent();
            if (parentGroup instanceof ViewGroup) {
                parentGroup.removeView(view);
            }
        } catch (Exception e) {

        } finally {
            // Always released, even when detaching fails. Later draws then treat the paragraph as
            // hidden.
            view = null;
        }

        try{
            super.onPageShown();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 视图内容宽度
     */
    protected float getContentWidth(){
        return contentWidth;
    }

    public T getView() {
        return view;
    }

    protected boolean isHeightFixed(){
        return false;
    }

    /**
     * 视图更新监听
     */
    public interface ViewUpdateListener{
        void onUpdate();
    }

    public interface ParagraphView {
        View[] getViews();

        void refresh();
    }
}

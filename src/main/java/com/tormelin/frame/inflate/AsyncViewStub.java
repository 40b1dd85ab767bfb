package com.tormelin.frame.inflate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.unit.ActExtentKt;

/**
 * A placeholder like ViewStub whose layout (android:layout, or the id given in code) can be
 * inflated off the main thread; the inflated view then takes the stub's place in its parent,
 * with the stub's layout params and id (android:inflatedId when set).
 */
public class AsyncViewStub extends View {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int layoutId;
    private int inflatedId = NO_ID;
    private boolean inflating;

    /** Told of the inflated view: first as soon as it exists, then once it is in place. */
    public interface CallBack<T> {
        void onInflated(T view);

        void onInflateFinished(T view);
    }

    public AsyncViewStub(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        init();
    }

    public AsyncViewStub(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "layout", 0);
        if (attrs != null) {
            inflatedId = attrs.getAttributeResourceValue(ANDROID_NS, "inflatedId", NO_ID);
        }
        init();
    }

    private void init() {
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    public int getLayoutResource() {
        return layoutId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
    }

    /**
     * Inflates the layout once: on the activity's inflater thread when async, else here. The callback hears of
     * the view on the inflating thread, then on the main thread once it replaced the stub.
     */
    public void inflateAsync(@NonNull final CallBack<View> callBack, boolean async) {
        if (inflating || layoutId == 0) {
            return;
        }
        inflating = true;
        final ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        Activity activity = AndroidCompatUtils.getActivity(getContext());
        // The activity's own inflater (CDUnitInitiator gives it its threads); without one the
        // layout is inflated here.
        AsyncLayoutInflater asyncInflater = async && activity != null ? ActExtentKt.getOrCreateInflater(activity) : null;
        if (asyncInflater == null) {
            View view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            callBack.onInflated(view);
            replaceSelf(view, parent);
            callBack.onInflateFinished(view);
            return;
        }
        asyncInflater.inflate(layoutId, parent,
                new AsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void inflateInBackground(@NonNull View view, int resid, @Nullable ViewGroup p) {
                        callBack.onInflated(view);
                    }

                    @Override
                    public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup p) {
                        // the stub may have been put in place while the layout was inflated (a dialog's content)
                        replaceSelf(view, getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null);
                        callBack.onInflateFinished(view);
                    }
                });
    }

    private void replaceSelf(View view, ViewGroup parent) {
        if (inflatedId != NO_ID) {
            view.setId(inflatedId);
        } else if (getId() != NO_ID && view.getId() == NO_ID) {
            view.setId(getId());
        }
        if (parent == null || getParent() != parent) {
            return;
        }
        int index = parent.indexOfChild(this);
        parent.removeViewInLayout(this);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            parent.addView(view, index, params);
        } else {
            parent.addView(view, index);
        }
    }
}

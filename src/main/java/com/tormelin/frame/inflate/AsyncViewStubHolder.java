/*
 * Binds data of type D to a view that an AsyncViewStub creates only once the data first needs
 * showing. bindData stores the data and picks a visibility from shouldShow. It then either rebinds
 * the existing view or, when there is none, mirrors the visibility onto the stub and requests
 * inflation once. The inflation callbacks run initView, which runs onViewInflated and onPrepare
 * once and may bind early under autoAttach. Then onStubInflated binds, replays an exposure
 * requested before the view existed, calls onLayoutDone and replays a pause. expose and
 * onResume/onPause feed the onBindData, onActivityResumed and onActivityPaused hooks.
 */
package com.tormelin.frame.inflate;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.tormelin.ActivityState;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.analytics.Exposable;
import com.tormelin.frame.BindDataWarn;
import com.tormelin.frame.FrameConst;
import com.tormelin.frame.activity.DarkModeAvailable;
import com.tormelin.unit.UnitUtils;

import java.lang.ref.WeakReference;

public abstract class AsyncViewStubHolder<D> implements Exposable {
    private static final String TAG = "AsyncViewStubHolder";

    protected View view; // 内容视图
    /**
     * Volatile because initView reads it from the stub's inflation callback, and onViewInflated is
     * marked as possibly running off the UI thread.
     */
    protected volatile D data; // 绑定的数据
    // 是否处于resume状态
    protected boolean resumed = false;
    // 是否处于pause状态
    protected boolean paused = false;
    boolean useGoneVisibility = true; // 控制view不可见的时候view的visibility是{View#GONE}还是{View#INVISIBLE}
    private boolean stubRequested = false; // 是否已经请求stub到view的转换
    private boolean viewCreated = false;   // stub转成view的时候,可视化view是否已经创建
    private volatile boolean bindDeferred = false; // 视图创建时是否已经提前绑定过数据
    private AsyncViewStub stub;            // stub本身
    boolean autoAttach = false;        // 视图创建时若尚未附加到window，是否立即绑定数据
    boolean asyncEnabled = true;       // 是否启用异步添加
    boolean pendingShow = false;       // 曝光是否等待视图创建后处理

    /**
     * 初始化view本体的行为
     *
     * @param view @NonNull
     */
    private void initView(View view) {
        if (view == null) {
            return;
        }

        // 防重复initView
        if (viewCreated) {
            return;
        }

        viewCreated = true;

        onViewInflated(view);

        // A failing onPrepare goes to handleError, so the early bind and the rest of
        // onStubInflated still happen.
        try {
            onPrepare();
        } catch (Exception e) {
            UnitUtils.handleError(e);
        }

        // 启用autoAttach时，视图尚未附加到window则先绑定一次数据
        if (autoAttach) {
            // Binding before attachment sets bindDeferred, which makes onStubInflated skip its own
            // bind; bindData clears it again if new data arrives while inflation is pending.
            if (!view.isAttachedToWindow()) {
                bindDeferred = true;
                // 在onViewInflated初始化之后，主动进行一次bind
                bindSafely(view, data);
            }
        }
    }

    /***
     * stub转换为view完毕后的行为
     *
     * @param view @NonNull
     */
    private void onStubInflated(View view) {
        // Cleared so bindData no longer treats inflation as pending.
        stubRequested = false;
        this.view = view;
        initView(view);

        // bindData requests inflation only when shouldShow was true, so the new view is reported
        // VISIBLE.
        onVisibilityChanged(View.VISIBLE);
        if (!bindDeferred) {
            bindSafely(this.view, data);
        }

        onPostBind();

        // expose ran before the view existed. The exposure is posted on the view and, through
        // performDeferredBind, calls onBindData only if the view is still visible by then; the
        // weak reference lets a collected holder be skipped.
        if (pendingShow) {
            pendingShow = false;
            WeakReference<AsyncViewStubHolder<D>> ref = new WeakReference<>(this);
            // 视图创建前已请求曝光，在view上延后处理
            FrameConst.postOnView(this.view, new Runnable() {
                @Override
                public void run() {
                    AsyncViewStubHolder<D> viewStubHolder = ref.get();
                    if (viewStubHolder == null) {
                        return;
                    }
                    viewStubHolder.performDeferredBind();
                }
            });
        }
        // view创建后的数据绑定操作完毕
        onLayoutDone();

        // 处于pause状态时执行一次{@link AsyncViewStubHolder#onActivityPaused()}
        if (isPaused()) {
            onActivityPaused();
        }
    }

    private void bindWithTrace(View view, D data) {
        // Times bindView with System.nanoTime and hands the start time and a label with the
        // subclass name to BindDataWarn.
        long beginTime = System.nanoTime();
        bindView(view, data);
        BindDataWarn.reportElapsed(beginTime, "AsyncViewStubHolder:" + getClass().getName());
    }

    private void bindSafely(View view, D data) {
        // An exception from a subclass's bindView goes to handleError, so callers go on to
        // onPostBind and the later steps.
        try {
            bindView(view, data);
        } catch (Exception e) {
            // 预防某个bindXxx方法出现异常
            UnitUtils.handleError(e);
        }
    }

    /***
     * 曝光时的处理，仅在视图可见时执行
     */
    private void performDeferredBind() {
        try {
            // onBindData needs an existing view that is VISIBLE; hidden or uninflated holders do
            // nothing here.
            if (!isViewVisible()) {
                return;
            }
            onBindData();
        } catch (Exception e) {
            // 预防某个bindXxx方法出现异常
            UnitUtils.handleError(e);
        }
    }

    public AsyncViewStubHolder() {
    }

    /**
     * 使用stub构造一个AsyncViewStubHolder
     *
     * @param stub 可视化view
     */
    public AsyncViewStubHolder(AsyncViewStub stub) {
        this.stub = stub;
    }

    /**
     * 使用layoutRes构造一个AsyncViewStubHolder
     *
     * @param context  @NonNull
     * @param layoutId 视图布局id
     */
    public AsyncViewStubHolder(@NonNull Context context, @LayoutRes int layoutId) {
        this(new AsyncViewStub(context, layoutId));
    }

    /**
     * 启用视图创建时尚未附加到window就立即绑定数据
     */
    public void enableAutoAttach() {
        autoAttach = true;
    }

    /**
     * 是否处于pause状态
     */
    public boolean isPaused() {
        return paused;
    }

    /***
     * 预处理
     */
    @CallSuper
    protected void onPrepare() {
    }

    @CallSuper
    public void ensurePrepared() {
        try {
            onPrepare();
        } catch (Exception e) {
            UnitUtils.handleError(e);
        }
    }

    /**
     * 视图创建后的初始化，可能在非UI线程调用
     */
    @AnyThread
    protected abstract void onViewInflated(@NonNull View view);

    /**
     * 视图可见且曝光时调用
     */
    protected void onBindData() {
    }

    /**
     * 绑定数据到视图本身
     *
     * @param view 待绑定数据的视图
     * @param data 数据
     */
    protected abstract void bindView(View view, D data);

    /**
     * 将数据绑定到视图本身后的行为
     */
    protected void onPostBind() {
    }

    /***
     * stub转换为view并完成首次数据绑定后调用
     */
    protected void onLayoutDone() {
    }

    public final void onResume() {
        resumed = true;
        paused = false;
        onActivityResumed();
    }

    public final void onPause() {
        resumed = false;
        paused = true;
        onActivityPaused();
    }

    /**
     * 使用最后绑定的数据重新绑定，没有数据时不处理
     */
    public void refresh() {
        if (data == null) {
            return;
        }
        bindData(data);
    }

    public void onAnchorAttach() {
    }

    @Override
    public final void expose() {
        pendingShow = false;

        // With no view yet, the exposure waits in pendingShow for onStubInflated; otherwise it
        // runs now.
        if (!hasView()) {
            pendingShow = true;
        } else {
            performDeferredBind();
        }
    }

    /**
     * 绑定数据
     *
     * @param data 待绑定的数据
     */
    public final void bindData(D data) {

        // Stored first so an inflation still in progress binds the latest data.
        this.data = data;

        // When new data arrives during a pending auto-attach inflation, clearing bindDeferred
        // makes onStubInflated bind it even if initView already bound older data.
        if (stubRequested && autoAttach) {
            bindDeferred = false;
        }

        // 是否显示
        boolean shouldShow = shouldShow(data);
        // 控制是否显示
        int nextVisibility;
        // For example, null data with the default shouldShow and useGoneVisibility true gives
        // GONE; after setUseGoneVisibility(false) it gives INVISIBLE.
        if (shouldShow) {
            nextVisibility = View.VISIBLE;
        } else if (useGoneVisibility) {
            nextVisibility = View.GONE;
        } else {
            nextVisibility = View.INVISIBLE;
        }


        if (view != null) {
            int lastVisibility = view.getVisibility();
            view.setVisibility(nextVisibility);

            // view可视化状态发生变化
            if (lastVisibility != nextVisibility) {
                onVisibilityChanged(nextVisibility);
            }

            // A hidden view keeps its old binding; only its animation is cleared.
            if (!shouldShow) {
                // 取消动画效果
                view.clearAnimation();
                return;
            }

            bindSafely(this.view, data);
            onPostBind();
        } else {
            // Without a view, the stub carries the visibility, so GONE and INVISIBLE affect its
            // layout space the same way they would the view's.
            if (stub != null) {
                stub.setVisibility(nextVisibility);
            }

            // stubRequested allows one inflation request at a time; binds that arrive while it is
            // pending only update the data and the stub's visibility.
            if (shouldShow && !stubRequested) {
                // 未被转换
                if (stub == null) {
                    // A holder built without a stub keeps the data until setStub is called and a
                    // later bindData or refresh arrives.
                    return;
                }
                WeakReference<AsyncViewStubHolder<D>> ref = new WeakReference<>(this);
                stubRequested = true;
                // 只有主线程的调用才被允许异步执行
                stub.inflateAsync(new AsyncViewStub.CallBack<View>() {
                    @Override
                    public void onInflated(View view) {
                        AsyncViewStubHolder<D> holder = ref.get();
                        if (holder == null) {
                            return;
                        }

                        // Both callbacks skip views that UnitUtils.isViewFinished reports, and the
                        // weak reference skips a collected holder.
                        if (UnitUtils.isViewFinished(view)) {
                            return;
                        }

                        holder.initView(view);
                    }

                    @Override
                    public void onInflateFinished(View view) {
                        AsyncViewStubHolder<D> holder = ref.get();
                        if (holder == null) {
                            return;
                        }

                        if (view == null) {
                            return;
                        }

                        if (UnitUtils.isViewFinished(view)) {
                            return;
                        }

                        holder.onStubInflated(view);
                    }
                }, asyncEnabled && Looper.myLooper() == Looper.getMainLooper());

            }
        }
    }

    /**
     * 判断是否需要显示
     *
     * @param data 待绑定的数据
     * @return false 不显示， true 显示
     */
    protected boolean shouldShow(D data) {
        // 默认这样处理
        return data != null;
    }

    /**
     * 设置当view不是显示的时候，view的{link:#getVisibility}值到底应该是{View#GONE}<br>
     * 还是{View#INVISIBLE}<br>默认为{View#GONE}
     */
    public void setUseGoneVisibility(boolean useGoneVisibility) {
        this.useGoneVisibility = useGoneVisibility;
    }

    /**
     * 挂载的view的可视化状态发生改变的时候
     *
     * @param visibility visibility值，具体参考{@link View#setVisibility(int)} 中visibility的值
     */
    protected void onVisibilityChanged(int visibility) {
    }

    protected void onActivityResumed() {
    }

    protected void onActivityPaused() {
    }

    public D getData() {
        return data;
    }

    /**
     * 获得当前创建的view
     *
     * @return View, 可能转成成功了,也可能没有创建
     */
    public View getView() {
        return view;
    }

    /**
     * 判断是否有数据
     *
     * @return true 有数据
     */
    public boolean hasData() {
        return data != null;
    }

    /**
     * 当前是否已经创建view
     *
     * @return true 已经创建view, false 仍然还是stub
     */
    public boolean hasView() {
        return view != null;
    }

    /**
     * 判断当前view是否是可见状态的
     */
    public boolean isViewVisible() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * 获取stub对象 可能为null
     *
     * @return AsyncViewStub 当前stub 实例
     */
    protected AsyncViewStub getStub() {
        return stub;
    }

    /** A holder made before its stub (a list row's) gets the stub once the row exists. */
    void setStub(AsyncViewStub stub) {
        this.stub = stub;
    }

    /**
     * 获取当前挂载view的上下文
     */
    protected Context getContext2() {
        return view != null ? view.getContext() : stub.getContext();
    }

    /**
     * 获取当前页面所在的Activity实例
     */
    protected Activity getActivity() {
        return AndroidCompatUtils.findActivity(getAnchorView());
    }

    /**
     * 当前Activity是否处于激活状态
     */
    protected boolean isActivityActive() {
        Activity act = AndroidCompatUtils.findActivity(getAnchorView());
        // Active only when the activity implements ActivityState and reports itself active;
        // otherwise false.
        return act instanceof ActivityState && ((ActivityState) act).isActive();
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * 返回已创建的view，否则返回stub
     */
    public View getAnchorView() {
        return view != null ? view : stub;
    }

    public void hide() {
        // Hides only an inflated view, leaving data untouched and skipping onVisibilityChanged, so
        // the next bindData can show it again.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 禁用异步绑定
     */
    public void disableAsync() {
        asyncEnabled = false;
    }

    protected boolean isDarkMode() {
        Activity act = AndroidCompatUtils.findActivity(getAnchorView());
        // An activity that doesn't implement DarkModeAvailable, or none found, counts as dark mode
        // here.
        return act instanceof DarkModeAvailable ?
                ((DarkModeAvailable) act).isDarkMode() : true;
    }
}

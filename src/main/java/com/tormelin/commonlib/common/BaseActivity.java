package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.commonlib.R;
import com.tormelin.commonlib.ndaction.NdActionExecutor;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.frame.activity.ActivityBase;
import com.tormelin.frame.activity.HandlerHelper;
import com.tormelin.widgets.RecycledPoolProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the app's activities: the wait indicator, delayed work bound to the activity's life,
 * status-bar hooks, view models and result launchers registered at any time.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActFraIntface, WaitDialogHost,
        ActivityAlphaable, HandlerHelper.IHandler, RecycledPoolProvider {

    /** Set by subclasses once they have reported their first create-to-resume time. */
    protected boolean isUpLoadTime;

    private final HandlerHelper handlerHelper = new HandlerHelper(new Handler(Looper.getMainLooper()));
    private final ActivityAlphaController alphaController = new ActivityAlphaController(this);
    private AbsPopupWindowManager absPopupWindowManager;
    private final AtomicInteger launcherKey = new AtomicInteger();
    private final Runnable hideWaitTask = this::hideWait;
    private View waitView;
    private boolean paused;
    private boolean resumed;
    /** One view pool per adapter class, shared by this activity's lists of that adapter. */
    private final Map<Class<?>, RecyclerView.RecycledViewPool> recycledViewPools = new HashMap<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ActivityBase.resolveContext(this, newBase, true));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSwipeBackEnabled()) {
            // the activity below shows through while the page is swiped away
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        applyStatusBar();
        if (useCheckNet() && !isNetworkConnected()) {
            Toast.makeText(this, R.string.no_net_toast, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void applyStatusBar() {
        if (useImmersiveStatusBar()) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        if (isStatusBarTransparent() || useImmersiveStatusBar()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView())
                .setAppearanceLightStatusBars(useDarkStatusBarText());
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (paused) {
            paused = false;
            onResumeFromPause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        paused = true;
    }

    @Override
    protected void onDestroy() {
        handlerHelper.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** Called from onResume when the activity comes back after a pause, not on the first resume. */
    protected void onResumeFromPause() {
    }

    /** @return true when the subclass consumed the back key. */
    protected boolean handleBackPressed() {
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected boolean useImmersiveStatusBar() {
        return false;
    }

    protected boolean isStatusBarTransparent() {
        return false;
    }

    public boolean useDarkStatusBarText() {
        return false;
    }

    /** With true, a toast tells the user when the activity opens without a network. */
    protected boolean useCheckNet() {
        return true;
    }

    public String getPageId() {
        return "";
    }

    public Context getContext() {
        return this;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isResume() {
        return resumed;
    }

    /** Activities that host switchable fragments return true and name the shown one. */
    public boolean supportFragment() {
        return false;
    }

    public Fragment getCurrentFragment() {
        return null;
    }

    @Override
    public HandlerHelper getHandlerHelper() {
        return handlerHelper;
    }

    /** Queues the popups of this activity that ask to wait their turn. */
    public AbsPopupWindowManager getAbsPopupWindowManager() {
        if (absPopupWindowManager == null) {
            absPopupWindowManager = new AbsPopupWindowManager();
        }
        return absPopupWindowManager;
    }

    /** Dims the window for a popup (alpha > 0) or takes one dim level away (0). */
    @Override
    public void setAlpha(int alpha) {
        alphaController.setAlpha(alpha);
    }

    /** Runs an ndaction link with this activity as its host; false when nothing handled it. */
    public boolean executeNdAction(String url) {
        return executeNdAction(url, null);
    }

    public boolean executeNdAction(String url, NdActionHandler handler) {
        return NdActionExecutor.of(this).handleUrl(null, url, null, handler);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showWait() {
        handlerHelper.removeCallbacks(hideWaitTask);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (waitView == null) {
            FrameLayout mask = new FrameLayout(this);
            mask.setClickable(true);
            // no platform style: the spinner is the app's own drawable
            ProgressBar progressBar = new ProgressBar(this, null, 0, 0);
            progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.wait_progress));
            progressBar.setIndeterminate(true);
            int size = (int) (48 * getResources().getDisplayMetrics().density);
            mask.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(mask,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            waitView = mask;
        }
        waitView.bringToFront();
        waitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWait() {
        handlerHelper.removeCallbacks(hideWaitTask);
        if (waitView != null) {
            waitView.setVisibility(View.GONE);
        }
    }

    public void delayHideWait(long delayMillis) {
        handlerHelper.removeCallbacks(hideWaitTask);
        handlerHelper.postDelayed(hideWaitTask, delayMillis);
    }

    public boolean isWaiting() {
        return waitView != null && waitView.getVisibility() == View.VISIBLE;
    }

    /** Runs the task on the main thread after the delay, unless removed or the activity is destroyed first. */
    public void delayWork(Runnable task, long delayMillis) {
        handlerHelper.postDelayed(task, delayMillis);
    }

    public void removeWork(Runnable task) {
        handlerHelper.removeCallbacks(task);
    }

    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }

    /** A fresh number for each launcher key, so several launchers never share one. */
    public int getAndIncrement() {
        return launcherKey.getAndIncrement();
    }

    /** Registers a result launcher at any point of the activity's life, not only before it starts. */
    public <I, O> ActivityResultLauncher<I> registerLauncher(String key, ActivityResultContract<I, O> contract,
                                                           ActivityResultCallback<O> callback) {
        return getActivityResultRegistry().register(key, contract, callback);
    }

    @Override
    public RecyclerView.RecycledViewPool getRecycledViewPool(Class<? extends RecyclerView.Adapter<?>> adapterClass) {
        RecyclerView.RecycledViewPool pool = recycledViewPools.get(adapterClass);
        if (pool == null) {
            pool = new RecyclerView.RecycledViewPool();
            recycledViewPools.put(adapterClass, pool);
        }
        return pool;
    }
}

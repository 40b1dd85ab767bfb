/*
 * Builds a drawer's menu view lazily and opens the drawer once the view is in place. bindDrawer
 * must be called before openMenuWhenReady. If the menu frame already has a child, the drawer opens
 * at once. Otherwise the subclass's createMenuView runs on a background executor, and a post back
 * to the main thread adds the view, reports the load time, opens the drawer and runs the callback.
 * release clears both bound views, so a pending main-thread step then returns early.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.net.utils.ExecutorUtil;

public abstract class DrawerMenuViewHolder {
    private final static String TAG = "DrawerMenuViewHolder";

    /**
     * Brings the background build back to the UI thread, where views may be attached.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected DrawerLayout drawerLayout;
    protected ViewGroup menuContainer;

    public DrawerMenuViewHolder() {
    }

    @UiThread
    public void release() {
        menuContainer = null;
        drawerLayout = null;
    }

    /**
     * The menu is the frame's first child; null before binding, after release, or while the frame
     * is still empty.
     */
    public View getMenuView() {
        if (menuContainer == null) return null;

        try {
            return menuContainer.getChildAt(0);
        } catch (Exception e) {
        }
        return null;
    }

    public void bindDrawer(DrawerLayout drawerLayout, ViewGroup drawMenu) {
        this.drawerLayout = drawerLayout;
        this.menuContainer = drawMenu;
    }

    @UiThread
    public void openMenuWhenReady(final Runnable callback) {
        // Unbound or released: nothing opens and the callback never runs.
        if (drawerLayout == null || menuContainer == null) {
            return;
        }
        View view = getMenuView();
        // A child already present means the menu was built earlier, so the drawer opens
        // synchronously.
        if (view != null) {
            drawerLayout.openDrawer(Gravity.START);
            callback.run();
            return;
        }
        // 异步加载菜单项
        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = null;
                    if (drawerLayout != null) {
                        context = drawerLayout.getContext();
                    }

                    if (Utils.isContextInvalid(context)) {
                        return;
                    }

                    // The measured duration covers the background build plus the wait for the
                    // main-thread post.
                    final long currentTimeMillis = System.currentTimeMillis();
                    final View view = createMenuView(context);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // release may have run during the build, so both bindings are checked
                            // again on the main thread.
                            if (drawerLayout == null || menuContainer == null) {
                                return;
                            }

                            if (Utils.isContextInvalid(drawerLayout.getContext())) {
                                return;
                            }

                            final long duration = System.currentTimeMillis() - currentTimeMillis;
                            DrawerMenuViewHolder.this.reportLoadTime(duration);

                            // 检查菜单项是否已添加
                            View menuView = getMenuView();
                            // Two overlapping opens can each build a view; only the first to
                            // arrive is added, and the second just opens the drawer.
                            if (menuView == null) {
                                try {
                                    menuContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
                                } catch (Exception ignore) {
                                }
                            }

                            drawerLayout.openDrawer(Gravity.START);
                            callback.run();
                        }
                    });
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * Runs on the executor thread, not the main thread; the returned view is added to fill the
     * menu frame.
     */
    public abstract View createMenuView(Context context);

    protected void reportLoadTime(long duration) {
        AnalyticsSa.reportDuration(60000013L, 7, duration);
    }

    /**
     * DrawerController's listeners call these with false; both are empty here for subclasses to
     * override.
     */
    protected void onMenuClosed(boolean isPurchase) {

    }

    protected void onMenuOpened(boolean isPurchase) {

    }
}

/*
 * Wraps a reading screen's content view in a DrawerLayout whose start-side drawer holds a menu
 * supplied by a DrawerMenuViewHolder. createDrawer, or one of its wrappers, must run first. It
 * inflates the drawer layout, binds the holder to the drawer's menu frame, and keeps the
 * DrawerLayout that openMenu, closeDrawer and the scrim-color methods then use. The drawer stays
 * locked closed, so only openMenu can open it; the listeners unlock it while it is open and lock
 * it again once it closes.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ColorStateListFactory;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DrawerController {
    private BaseActivity activity;
    /**
     * Null until createDrawer runs; hasDrawer and updateScrimColor test it.
     */
    DrawerLayout drawerLayout = null;
    private DrawerMenuViewHolder menuViewHolder = null;
    /**
     * Only its onDrawerOpened is forwarded. It is read when the event fires, so it may be set
     * before or after createDrawer.
     */
    private DrawerLayout.SimpleDrawerListener drawerListener;

    public DrawerController(final BaseActivity activity) {
        this.activity = activity;
    }

    public void setDrawerListener(DrawerLayout.SimpleDrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    /**
     * Returns the DrawerLayout, which now hosts contentView, for the caller to place on screen.
     * scrimAlpha sets the black overlay behind the open drawer, e.g. 0.8 for the default wrappers.
     */
    public View createDrawer(View contentView, DrawerMenuViewHolder menufactor, float scrimAlpha) {
        View view = LayoutInflater.from(activity).inflate(R.layout.textbrowser_drawer, null);
        drawerLayout = (DrawerLayout) view;
        drawerLayout.setScrimColor(ColorStateListFactory.withAlpha(Color.BLACK,scrimAlpha));
        menuViewHolder = menufactor;
        FrameLayout container = (FrameLayout) drawerLayout.findViewById(R.id.container);
        FrameLayout drawMenu = (FrameLayout) drawerLayout.findViewById(R.id.drawer);
        menuViewHolder.bindDrawer(drawerLayout, drawMenu);
        // -1 is MATCH_PARENT, so the content fills the container both ways.
        container.addView(contentView, new FrameLayout.LayoutParams(-1, -1));
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override
            @SensorsDataInstrumented
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if(drawerListener!=null){
                    drawerListener.onDrawerOpened(drawerView);
                }
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView);
            }
        });
        // Locked closed so an edge swipe cannot open it; openDrawer calls from code still work
        // under this lock.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override
            @SensorsDataInstrumented
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                if (menuViewHolder != null) {
                    menuViewHolder.onMenuClosed(false);
                }
                SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView);
            }

            @Override
            @SensorsDataInstrumented
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (menuViewHolder != null) {
                    menuViewHolder.onMenuOpened(false);
                }
                // Unlocked while open so the user can swipe or tap the scrim to close it;
                // onDrawerClosed locks it again.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView);
            }
        });
        return drawerLayout;
    }

    /**
     * Does nothing until createDrawer has bound a holder; the callback runs once the menu is open,
     * possibly after an asynchronous build.
     */
    public void openMenu(final Runnable callback) {
        if (menuViewHolder != null) {
            menuViewHolder.openMenuWhenReady(callback);
        }
    }

    public void updateScrimColor(boolean isDayMode){
        if(drawerLayout != null) {
            // Night mode gets a darker scrim: alpha 0.8 against 0.6 in day mode.
            drawerLayout.setScrimColor(ColorStateListFactory.withAlpha(Color.BLACK,isDayMode?0.6f:0.8f));
        }
    }

    public void release() {

    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    public View attachMenuView(View contentView, final View menuView) {
        return attachMenuViewWithAlpha(contentView,menuView,0.8f);
    }

    public View attachMenuViewWithAlpha(View contentView, final View menuView, float scrimAlpha) {
        // The holder just hands back the prebuilt menuView, so the first openMenu adds that view
        // instead of building one.
        return createDrawer(contentView, new DrawerMenuViewHolder() {
            @Override
            public View createMenuView(Context context) {
                return menuView;
            }
        },scrimAlpha);
    }

    public View createDrawerDefaultAlpha(View contentView,DrawerMenuViewHolder menufactor){
        return createDrawer(contentView, menufactor, 0.8f);
    }

    public boolean hasDrawer() {
        return drawerLayout != null;
    }

    public void refreshScrimColor() {
        updateScrimColor(SettingContent.getInstance().isDayMode());
    }
}

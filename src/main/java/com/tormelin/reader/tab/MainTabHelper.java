/*
 * Manages the main screen's four bottom tabs and the fragment shown for each. The constructor sets
 * titles, tracking tags and icons, stores each tab root in tabViews at its TabIndex position, and
 * attaches one shared click listener. A click, from the user or from performTabClick, passes a
 * 1000 ms throttle, then switchToTab, then the selection update, then a posted PageChangeListener
 * callback. Each get*Fragment returns the cached fragment, else one found by its tag in the
 * FragmentManager, else a new instance, and caches the result in MainFragmentSet. switchToTab
 * shows or adds the target capped at RESUMED and hides other visible BaseFragments capped at
 * STARTED in one transaction.
 */
package com.tormelin.reader.tab;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.FrameUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.fragment.MyFragment;
import com.tormelin.reader.fragment.ShelfFragment;
import com.tormelin.reader.fragment.StoreFragmentV3;
import com.tormelin.reader.fragment.WelfareFragmentImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import reader.changdu.com.reader.databinding.ActivityMainBinding;

public class MainTabHelper {
    private FragmentActivity activity;
    private FragmentManager fragmentManager;

    /**
     * The fragment switchToTab last switched to. It is compared by identity to skip a repeat
     * switch.
     */
    private Fragment currentFragment;

    private MainFragmentSet fragmentSet;

    /**
     * Always four entries, in TabIndex order. The index checks in performTabClick and the
     * red-point methods rely on this length.
     */
    private View[] tabViews;

    private PageChangeListener pageChangeListener;

    /**
     * Tags used when adding fragments, so findFragmentByTag can recover them when the manager
     * already holds them.
     */
    interface Tag {
        String SHELF_TAG = "shelf_tag";
        String STORE_TAG = "store_tag";
        String WELFARE_TAG = "welfare_tag";
        String USER_TAG = "user_tag";
        String MAIN_FRAGMENT_TAG = "MainActivityFragmentTag";
    }

    /**
     * Positions in tabViews. These must match the order of the assignments in the constructor.
     */
    public interface TabIndex {
        int SHELF = 0;
        int STORE = 1;
        int WELFARE = 2;
        int USER = 3;
    }

    public interface PageChangeListener {
        void onPageChanged(Fragment fragment, boolean isUserClick);
    }

    /**
     * Cache of the four tab fragments. clear only drops the references and does not remove
     * fragments from the manager.
     */
    public static class MainFragmentSet {
        public ShelfFragment shelf;
        public StoreFragmentV3 store;
        public WelfareFragmentImpl welfare;
        public MyFragment my;

        public void clear() {
            shelf = null;
            store = null;
            welfare = null;
            my = null;
        }
    }

    public MainTabHelper(FragmentActivity activity, ActivityMainBinding viewBind) {
        tabViews = new View[4];

        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
        fragmentSet = new MainFragmentSet();

        viewBind.shelfTab.tabTitle.setText(ResourceExtractor.getString2(R.string.book_shelf));
        // The tab title is also stored as the click-tracking position tag on the tab root.
        viewBind.shelfTab.getRoot().setTag(R.id.style_click_track_position, ResourceExtractor.getString2(R.string.book_shelf));
        viewBind.shelfTab.icon.setImageResource(com.jr.cdxs.stories.R.drawable.main_tab_shelf_selector);

        viewBind.storeTab.tabTitle.setText(ResourceExtractor.getString2(R.string.book_store));
        viewBind.storeTab.getRoot().setTag(R.id.style_click_track_position, ResourceExtractor.getString2(R.string.book_store));
        viewBind.storeTab.icon.setImageResource(com.jr.cdxs.stories.R.drawable.main_tab_store_selector);

        viewBind.welfareTab.tabTitle.setText(ResourceExtractor.getString2(R.string.welfare_center));
        viewBind.welfareTab.getRoot().setTag(R.id.style_click_track_position, ResourceExtractor.getString2(R.string.welfare_center));
        viewBind.welfareTab.icon.setImageResource(com.jr.cdxs.stories.R.drawable.main_tab_find_selector);

        viewBind.userTab.tabTitle.setText(ResourceExtractor.getString2(R.string.my_title));
        viewBind.userTab.getRoot().setTag(R.id.style_click_track_position, ResourceExtractor.getString2(R.string.my_title));
        viewBind.userTab.icon.setImageResource(com.jr.cdxs.stories.R.drawable.main_tab_my_selector);

        tabViews[TabIndex.SHELF] = viewBind.shelfTab.getRoot();
        tabViews[TabIndex.STORE] = viewBind.storeTab.getRoot();
        tabViews[TabIndex.WELFARE] = viewBind.welfareTab.getRoot();
        tabViews[TabIndex.USER] = viewBind.userTab.getRoot();

        for (View view : tabViews) {
            view.setOnClickListener(tabClickListener);
        }

    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // A throttled click still clears the programmatic-click tag, so a dropped
            // performTabClick cannot make a later user click look programmatic.
            if (!FrameUtils.isClickAllowed(v.getId(), 1000 )) {
                v.setTag(R.id.style_form_data, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // A tag is only present when the click was triggered by performTabClick.
            Object tag = v.getTag(R.id.style_form_data);
            // Cleared right after it is read, so the flag covers one click only.
            v.setTag(R.id.style_form_data, null);

            boolean isUserClick = (tag == null);

            switchToTab(v.getId());

            // Only the clicked tab is marked selected; getSelectedTabIndex reads this state.
            for (View tabView : tabViews) {
                tabView.setSelected(tabView == v);
            }

            // Posted to the view's queue, so the listener runs after this handler returns, with
            // currentFragment already set by switchToTab.
            v.post(new Runnable() {
                @Override
                public void run() {
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageChanged(currentFragment, isUserClick);
                    }
                }
            });

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * Lookup failures from the manager are swallowed. If instantiation fails, it is logged and
     * null is returned, and switchToTab then does nothing.
     */
    public Fragment getShelfFragment() {
        if (fragmentSet.shelf != null) {
            return fragmentSet.shelf;
        }
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(Tag.SHELF_TAG);
            if (fragment instanceof ShelfFragment) {
                return fragmentSet.shelf = (ShelfFragment) fragment;
            }
        } catch (Throwable e) {

        }

        try {
            Fragment fragment = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), ShelfFragment.class.getName());
            fragmentSet.shelf = (ShelfFragment) fragment;
            return fragment;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * Same three-step lookup as getShelfFragment, for StoreFragmentV3 under STORE_TAG.
     */
    public Fragment getStoreFragment() {
        if (fragmentSet.store != null) {
            return fragmentSet.store;
        }

        try {
            Fragment fragment = fragmentManager.findFragmentByTag(Tag.STORE_TAG);
            if (fragment instanceof StoreFragmentV3) {
                return fragmentSet.store = (StoreFragmentV3) fragment;
            }
        } catch (Throwable e) {

        }

        try {
            Fragment fragment = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), StoreFragmentV3.class.getName());
            fragmentSet.store = (StoreFragmentV3) fragment;
            return fragment;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        return null;
    }

    /**
     * Returns the first selected tab, falling back to SHELF when none is selected.
     */
    public int getSelectedTabIndex() {
        if (tabViews == null) {
            return TabIndex.SHELF;
        }

        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].isSelected()) {
                return i;
            }
        }

        return TabIndex.SHELF;
    }

    /**
     * Any type other than the four tab fragments gets MAIN_FRAGMENT_TAG.
     */
    public String getFragmentTag(Fragment fragment) {
        if (fragment instanceof ShelfFragment) {
            return Tag.SHELF_TAG;
        }

        if (fragment instanceof StoreFragmentV3) {
            return Tag.STORE_TAG;
        }

        if (fragment instanceof WelfareFragmentImpl) {
            return Tag.WELFARE_TAG;
        }

        if (fragment instanceof MyFragment) {
            return Tag.USER_TAG;
        }

        return Tag.MAIN_FRAGMENT_TAG;
    }


    /**
     * Same three-step lookup as getShelfFragment, for MyFragment under USER_TAG.
     */
    public Fragment getUserFragment() {
        if (fragmentSet.my != null) {
            return fragmentSet.my;
        }

        try {
            Fragment fragment = fragmentManager.findFragmentByTag(Tag.USER_TAG);
            if (fragment instanceof MyFragment) {
                return fragmentSet.my = (MyFragment) fragment;
            }
        } catch (Throwable e) {

        }

        try {
            Fragment fragment = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), MyFragment.class.getName());
            fragmentSet.my = (MyFragment) fragment;
            return fragment;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        return null;
    }

    /**
     * Same three-step lookup as getShelfFragment, for WelfareFragmentImpl under WELFARE_TAG.
     */
    public Fragment getWelfareFragment() {
        if (fragmentSet.welfare != null) {
            return fragmentSet.welfare;
        }

        try {
            Fragment fragment = fragmentManager.findFragmentByTag(Tag.WELFARE_TAG);
            if (fragment instanceof WelfareFragmentImpl) {
                return fragmentSet.welfare = (WelfareFragmentImpl) fragment;
            }
        } catch (Throwable e) {

        }

        try {
            Fragment fragment = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), WelfareFragmentImpl.class.getName());
            fragmentSet.welfare = (WelfareFragmentImpl) fragment;
            return fragment;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        return null;
    }
    /**
     * Removes only BaseFragment instances, then nulls fragmentManager and clears the cache. A
     * second call does nothing. Afterwards the get*Fragment methods fail inside their catch blocks
     * and return null, so switchToTab returns early.
     */
    public void removeAllFragments() {
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof BaseFragment) {
                    transaction.remove(fragment);
                }
            }

            transaction.commitAllowingStateLoss();

            fragmentManager = null;

            if (fragmentSet != null) {
                fragmentSet.clear();
            }
        }
    }


    /**
     * The cache is cleared first so the next getWelfareFragment cannot hand back the removed
     * instance from the cache.
     */
    public void removeWelfareFragment() {
        if (fragmentSet != null) {
            fragmentSet.welfare = null;
        }

        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(Tag.WELFARE_TAG);
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Removes every StoreFragmentV3 the manager holds, not just the one under STORE_TAG. Any
     * failure is logged.
     */
    public void removeStoreFragment() {
        try {
            fragmentSet.store = null;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof StoreFragmentV3) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * Out-of-range indexes and tabs that are not VISIBLE are ignored. The tag set here makes the
     * listener report isUserClick as false, and the click still passes through the 1000 ms
     * throttle.
     */
    public void performTabClick(int tabIndex) {
        if (tabIndex < 0 || tabIndex > tabViews.length - 1) {
            return;
        }

        if (tabViews[tabIndex].getVisibility() != View.VISIBLE) {
            return;
        }

        View tabView = tabViews[tabIndex];
        tabView.setTag(R.id.style_form_data, true);
        tabView.callOnClick();
    }

    /**
     * Looks for red_point inside the tab's own root. Tabs without one are left unchanged.
     */
    public void setRedPointVisible(int tabIndex, boolean visible) {
        if (tabIndex < 0 || tabIndex > tabViews.length - 1) {
            return;
        }

        View tabView = tabViews[tabIndex];
        View redPoint = tabView.findViewById(com.jr.cdxs.stories.R.id.red_point);
        if (redPoint != null) {
            redPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRedPointText(int tabIndex, String text) {
        if (tabIndex < 0 || tabIndex > tabViews.length - 1) {
            return;
        }

        View tabView = tabViews[tabIndex];
        View redPointText = tabView.findViewById(com.jr.cdxs.stories.R.id.red_point_text);


        // Example: "" or null hides the badge text. "3" shows it with the text "3", but only when
        // the view is a TextView.
        boolean visible = !TextUtils.isEmpty(text);
        if (redPointText != null) {
            redPointText.setVisibility(View.GONE);
        }

        if (redPointText instanceof TextView) {
            redPointText.setVisibility(visible ? View.VISIBLE : View.GONE);
            ((TextView)redPointText).setText(text);
        }

    }


    /**
     * Maps a tab view id to its fragment getter. An unknown id, a failed lookup, or the fragment
     * already current ends the call without a transaction.
     */
    public void switchToTab(int tabId) {
        Fragment newFragment;
        switch (tabId) {
            case com.jr.cdxs.stories.R.id.shelf_tab:
                newFragment = getShelfFragment();
                break;
            case com.jr.cdxs.stories.R.id.user_tab:
                newFragment = getUserFragment();
                break;
            case com.jr.cdxs.stories.R.id.welfare_tab:
                newFragment = getWelfareFragment();
                break;
            case com.jr.cdxs.stories.R.id.store_tab:
                newFragment = getStoreFragment();
                break;
            default:
                newFragment = null;
        }

        if (newFragment == null) {
            return;
        }

        if (currentFragment == newFragment) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // An already-added fragment is just shown. Otherwise it is added to fragment_group under
        // its tag so later tag lookups find it.
        boolean exist = newFragment.isAdded();
        try {
            if (exist) {
                transaction.show(newFragment).setMaxLifecycle(newFragment, Lifecycle.State.RESUMED);
            } else {
                transaction.add(com.jr.cdxs.stories.R.id.fragment_group, newFragment, getFragmentTag(newFragment)).setMaxLifecycle(newFragment, Lifecycle.State.RESUMED);
            }
        } catch (Throwable e) {

        }

        // Set before the commit, so the posted page-change callback sees the new fragment.
        currentFragment = newFragment;

        try {
            // Every other visible BaseFragment is hidden and capped at STARTED, so only the shown
            // fragment reaches RESUMED.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof BaseFragment) {
                    if (fragment == newFragment) {
                        continue;
                    }

                    if (!fragment.isHidden()) {
                        transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED).hide(fragment);
                    }
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        try {
            // commitAllowingStateLoss lets the switch commit even after the activity's state is
            // saved. Any exception here is rethrown unchecked.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns only the cached shelf fragment, without lookup or creation, so it may be null.
     */
    public Fragment getCachedShelfFragment() {
        return fragmentSet.shelf;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public boolean isStoreFragmentSelected() {
        return currentFragment instanceof StoreFragmentV3;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}

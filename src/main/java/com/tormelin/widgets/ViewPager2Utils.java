/*
 * Static helpers that reach into a ViewPager2 through its first child, the RecyclerView it hosts,
 * to set clipping, share a recycled view pool, rebind adapter data and look up page view holders.
 * Each helper returns quietly on a null pager or when that child is not of the expected type.
 * Exceptions from the view calls are caught rather than thrown. Order matters in bindAdapterData:
 * the data is set before the adapter is reattached or the transform is requested, so the page
 * transformer runs over the new pages.
 */
package com.tormelin.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.ActivityUtils;
import com.tormelin.AppFlags;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.frame.UiThreadHelper;

import java.util.List;

public class ViewPager2Utils {
    /**
     * Applies the flags to the pager and also to its inner RecyclerView, because pages drawn by
     * that inner view are clipped by it as well as by the pager.
     */
    public static void setPagerClip(ViewPager2 viewPager2 , boolean clipChildren ,boolean clipToPadding) {
        if (viewPager2 == null) {
            return;
        }

        viewPager2.setClipToPadding(clipToPadding);
        viewPager2.setClipChildren(clipChildren);

        try {
            View recyclerView = viewPager2.getChildAt(0);
            if (recyclerView instanceof ViewGroup) {
                ViewGroup rv = (ViewGroup) recyclerView;
                rv.setClipToPadding(clipToPadding);
                rv.setClipChildren(clipChildren);
            }
        } catch (Throwable e) {
            e.getMessage();
        }

    }

    /**
     * 给子ReyclerView设置缓冲池
     * @param recyclerView : RecyclerView
     * @param adapterClazz : RecyclerView.Adapter的子类
     */
    public static void setRecycledPool(RecyclerView recyclerView, Class<? extends RecyclerView.Adapter<?>> adapterClazz){
        if (recyclerView == null){
            return;
        }
        try {
            // The pool comes from the hosting Activity only when it implements
            // RecycledPoolProvider, and it is looked up by adapter class. With no provider or a
            // null pool, the view keeps its own pool.
            Activity activity = ActivityUtils.getActivity(recyclerView);
            RecycledPoolProvider provider = activity instanceof RecycledPoolProvider ? (RecycledPoolProvider) activity : null;

            if (provider != null) {
                RecyclerView.RecycledViewPool pool = provider.getRecycledViewPool(adapterClazz);
                if (pool != null){
                    recyclerView.setRecycledViewPool(pool);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * @param viewPager : ViewPager2对象
     * @param adapterClazz : RecyclerView.Adapter的子类
     */
    public static void setPagerRecycledPool(ViewPager2 viewPager,Class<? extends RecyclerView.Adapter<?>> adapterClazz){
        if (viewPager == null){
            return;
        }

        try{
            // Index 0 is the RecyclerView that ViewPager2 creates internally, so the pool is set
            // on it rather than on the pager.
            View childAt = viewPager.getChildAt(0);
            if (childAt instanceof RecyclerView){
                RecyclerView rv = (RecyclerView)childAt;
                setRecycledPool(rv,adapterClazz);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 给{@link AbsRecycleViewAdapter}绑定设置数据，如果适配器还实现了{@link ViewPager2.PageTransformer}接口，则想办法刷新，否则无效果。
     */
    public static <D, VH extends AbsRecycleViewHolder<D>> void bindAdapterData(ViewPager2 viewPager,
                                                                               AbsRecycleViewAdapter<D, VH> adapter,
                                                                               List<D> datas) {
        if (viewPager == null || adapter == null || datas == null)
            return;

        boolean reboot = AppFlags.isEnabled();
        boolean hasTransformer = adapter instanceof ViewPager2.PageTransformer;

        // With the flag off and an adapter that is also a PageTransformer, the adapter is detached
        // here and reattached after the data change, which rebuilds the pages so the transform
        // runs on them again.
        if (!reboot && hasTransformer) {
            viewPager.setAdapter(null);
        }
        adapter.setData(datas);
        if (hasTransformer) {
            if (reboot) {
                // With the flag on, the adapter stays attached and requestTransform is posted
                // through UiThreadHelper rather than called at once, so the re-transform is
                // deferred until after this call returns.
                UiThreadHelper.post(viewPager, new Runnable() {
                    @Override
                    public void run() {
                        viewPager.requestTransform();
                    }
                });
            } else {
                // 重新设置适配器，使页面变换重新生效
                viewPager.setAdapter(adapter);
            }
        }
    }

    /**
     * Returns null when no holder is bound at that adapter position or the first child is not a
     * RecyclerView; a null viewPager also yields null because the resulting exception is caught.
     */
    public static RecyclerView.ViewHolder findPagerViewHolder(ViewPager2 viewPager, int index) {
        View childAt = null;
        try {
            childAt = viewPager.getChildAt(0);
            if (childAt instanceof RecyclerView) {
                return ((RecyclerView) childAt).findViewHolderForAdapterPosition(index);
            }
        } catch (Throwable e) {
            e.getMessage();
        }

        return null;
    }
}

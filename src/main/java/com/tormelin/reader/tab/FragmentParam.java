/*
 * Holds one tab's settings: a title string, a title resource id, the fragment class, its arguments
 * and the tab's view holder. Instances are filled by FragmentParamBuilder.build. Here the title
 * and the resource id are stored independently, so setting one does not change the other.
 */
package com.tormelin.reader.tab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tormelin.reader.base.BaseFragment;

public class FragmentParam {
    /**
     * title
     */
    private String title;

    /**
     * The id of title.
     */
    private int titleRes;

    /**
     * fragment class
     */
    private Class<? extends BaseFragment> fragmentClass;
    /**
     * arguments.
     */
    private Bundle arguments;

    /**
     * View holder for this tab's header, passed in through the builder.
     */
    private TabPagerViewHolder viewHolder;

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Returns the stored BaseFragment subclass under the wider Fragment bound.
     */
    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public TabPagerViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void setFragmentClass(Class<? extends BaseFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setViewHolder(TabPagerViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}

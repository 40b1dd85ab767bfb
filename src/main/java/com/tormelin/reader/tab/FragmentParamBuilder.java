/*
 * Fluent builder for FragmentParam, obtained only through create. Each setter returns the builder,
 * and build copies every collected field into a new FragmentParam. Unset fields stay null or 0.
 */
package com.tormelin.reader.tab;

import android.os.Bundle;

import androidx.annotation.StringRes;

import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.reader.base.BaseFragment;

public final class FragmentParamBuilder {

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

    private TabPagerViewHolder viewHolder;

    /**
     * arguments.
     */
    private Bundle arguments;

    /**
     * Produces a new FragmentParam on each call, so the builder can be reused. Later changes to
     * the builder do not affect params already built.
     */
    public FragmentParam build() {
        FragmentParam tabFragmentParam = new FragmentParam();
        tabFragmentParam.setTitle(title);
        tabFragmentParam.setFragmentClass(fragmentClass);
        tabFragmentParam.setViewHolder(viewHolder);
        tabFragmentParam.setArguments(arguments);
        tabFragmentParam.setTitleRes(titleRes);
        return tabFragmentParam;
    }

    /**
     * Also resolves the string for the id into title. A setTitle called earlier is overwritten,
     * and one called later wins.
     */
    public FragmentParamBuilder setTitleRes(@StringRes int titleRes) {
        this.titleRes = titleRes;
        this.title = ResourceExtractor.getString2(titleRes);
        return this;
    }

    private FragmentParamBuilder() {
    }

    public static FragmentParamBuilder create() {
        return new FragmentParamBuilder();
    }

    /**
     * Lets callers check the one field build needs to create a fragment before building.
     */
    public final boolean hasFragmentClass() {
        return null != fragmentClass;
    }

    public FragmentParamBuilder setArguments(Bundle val) {
        arguments = val;
        return this;
    }

    public FragmentParamBuilder setFragmentClass(Class<? extends BaseFragment> val) {
        fragmentClass = val;
        return this;
    }

    public FragmentParamBuilder setTitle(String val) {
        title = val;
        return this;
    }

    public FragmentParamBuilder setViewHolder(TabPagerViewHolder holder) {
        this.viewHolder = holder;
        return this;
    }

}

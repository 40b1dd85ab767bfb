/*
 * Shows the no_data_layout page through BaseFragment and leaves initView empty, so it binds no
 * data and sets no listeners.
 */
package com.tormelin.reader.fragment;

import com.tormelin.reader.base.BaseFragment;

import reader.changdu.com.reader.R;
import reader.changdu.com.reader.databinding.NoDataLayoutBinding;

/**
 * 描述：什么也不做
 */
public class NoneFragment extends BaseFragment<NoDataLayoutBinding> {
    @Override
    protected int getLayoutId() {
        return R.layout.no_data_layout;
    }

    @Override
    protected void initView() {

    }

}

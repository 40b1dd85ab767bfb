package com.tormelin.reader.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.tormelin.commonlib.common.BaseViewModelActivity;

/**
 * A page of the main screen: inflates getLayoutId, binds it to VB and calls initView. View models
 * come from the host activity, so the pages and the activity share them.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {

    protected VB binding;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return null;
        }
        View root = inflater.inflate(getLayoutId(), container, false);
        binding = BaseViewModelActivity.bindByType(getClass(), root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMainPage() && getActivity() != null) {
            new WindowInsetsControllerCompat(getActivity().getWindow(), getActivity().getWindow().getDecorView())
                    .setAppearanceLightStatusBars(useLightStatusBar());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onRevisible();
        }
    }

    /** The page is shown again after another tab hid it. */
    public void onRevisible() {
    }

    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return new ViewModelProvider(requireActivity()).get(modelClass);
    }

    /** A tab page of the main screen; it sets the status-bar text colour when shown. */
    protected boolean isMainPage() {
        return false;
    }

    /** Dark status-bar text over this page. */
    protected boolean useLightStatusBar() {
        return true;
    }

    protected int getScrollViewId() {
        return 0;
    }

    public boolean needPageReport() {
        return true;
    }

    public long getTrackPageId() {
        return 0;
    }

    public String getPageId() {
        return "";
    }

    public CharSequence getTitle() {
        return "";
    }
}

/*
 * Adapts a Fragment to ActFraIntface so shared code can launch activities from a fragment. Starts
 * go through the fragment, so results come back to its onActivityResult. The wait-indicator calls
 * do nothing.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * 在Fragment中使用ActFraIntface
 */
public class FragmentStarter implements ActFraIntface {
    private Fragment fragment;

    public FragmentStarter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showWait() {

    }

    @Override
    public void hideWait() {

    }

    @Override
    public Activity getActivity() {
        return fragment.getActivity();
    }
}

package com.tormelin.commonlib.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts an activity for a result from any place that has a FragmentActivity: a view-less fragment
 * is added to it, starts the intent, hands the result to the callback and removes itself.
 */
public class FragmentForResult extends Fragment {

    public interface ActResult {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private Intent intent;
    private int requestCode;
    private ActResult callback;

    public static void startForResult(Context context, Class<?> target, int requestCode, Bundle extras, ActResult callback) {
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startForResult(context, intent, requestCode, callback);
    }

    /** Does nothing when the context is not a running FragmentActivity. */
    public static void startForResult(Context context, Intent intent, int requestCode, ActResult callback) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }
        FragmentForResult fragment = new FragmentForResult();
        fragment.intent = intent;
        fragment.requestCode = requestCode;
        fragment.callback = callback;
        fragment.setRetainInstance(true);
        manager.beginTransaction().add(fragment, "FragmentForResult" + requestCode).commitNow();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (intent == null) {
            remove();
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callback != null && requestCode == this.requestCode) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
        remove();
    }

    private void remove() {
        if (isAdded() && !getParentFragmentManager().isStateSaved()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

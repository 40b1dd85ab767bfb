package com.tormelin.control.start;

import com.cd.ads.AdsControl;
import com.tormelin.frame.FrameConst;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as the ad SDKs see it: it lasts until the remote ad switch has said whether the
 * ad SDKs may start on this device; then the waiting callbacks hear its answer (on the main
 * thread).
 */
public class StartManager {

    public interface InitCallback {
        void onInit(boolean ready);
    }

    private static final StartManager INSTANCE = new StartManager();

    public static StartManager getInstance() {
        return INSTANCE;
    }

    private final List<InitCallback> callbacks = new ArrayList<>();
    /**
     * The switch's answer, null until it has given one.
     */
    private volatile Boolean ready;

    private StartManager() {
        AdsControl.INSTANCE.setInitCallback(reduce -> FrameConst.mainHandler.post(() -> onReady(!reduce)));
    }

    public boolean isStarting() {
        return ready == null;
    }

    public void addInitCallback(InitCallback callback) {
        Boolean answer;
        synchronized (callbacks) {
            answer = ready;
            if (answer == null) {
                callbacks.add(callback);
                return;
            }
        }
        callback.onInit(answer);
    }

    private void onReady(boolean ready) {
        this.ready = ready;
        List<InitCallback> waiting;
        synchronized (callbacks) {
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (InitCallback callback : waiting) {
            callback.onInit(ready);
        }
    }
}

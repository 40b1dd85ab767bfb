/*
 * Forwards reward-ad load and show requests to a remote service bound over AIDL, sending the ad
 * list as fastjson text and the Bundle as JSON through BundleUtils. Every request goes through
 * runWhenBound, which runs it at once if a service proxy is held, or else queues it and starts a
 * single bind whose connection callback drains the queue. A RemoteException drops the proxy, so
 * the next request binds again. clear asks the service to release by the constructor context's
 * hash code, then unbinds and drops the binder helper.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.tormelin.common.ServiceBinderHelper;
import com.tormelin.reader.utils.BundleUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardAdvertiseAidlImpl implements RewardAdvertiseProcessApi {

    private ServiceBinderHelper binderHelper;
    IAdvertiseRewardService rewardService;
    private Context context;
    /**
     * True from the moment a bind is requested until the service connects, the bind fails or the
     * service disconnects; while true, new tasks only join the queue.
     */
    private boolean connecting=false;;
    /**
     * Read and changed only while holding this object's monitor, apart from the unlocked iteration
     * over a copy in onServiceConnected.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    public RewardAdvertiseAidlImpl(Context context) {
        binderHelper = new ServiceBinderHelper(context, AdvertiseService.class);
        this.context=context;
    }


    @Override
    public List<String> getUnitIds() {
        return null;
    }

    @Override
    public int getPreloadCount(String[] unitIds) {
        return 0;
    }

    @Override
    public void preloadAds(ArrayList<String> unitIds) {

    }


    @Override
    public void loadAdvertise(final List<AdvertiseHelper.Advertise> as, final Bundle args) {
        // The stub gets a null listener, so this call only preloads and no result reaches a
        // caller.
        final AdvertiseRewardListenerStub stub = new AdvertiseRewardListenerStub(null);
        runWhenBound(new Runnable() {
            @Override
            public void run() {
                try {
                    rewardService.loadAdvertise(JSON.toJSONString(as), BundleUtils.bundleToJson(args), stub);
                } catch (RemoteException e) {
                    // Dropping the proxy makes the next runWhenBound bind again instead of reusing
                    // a binder that just failed.
                    rewardService=null;
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void showAdvertise(final Activity activity, final List<AdvertiseHelper.Advertise> as, final Bundle args, final RewardVediolAdvertiseListener listener) {
        runWhenBound(new Runnable() {
            @Override
            public void run() {
                showRewardAdvertise(activity,as, args, listener);
            }
        });

    }


    @Override
    public void onResume() {
    }


    @Override
    public void onPause() {
    }


    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void clear() {
        if(binderHelper!=null){
            if (rewardService != null) {
                try {
                    // The release needs the live proxy, so it comes before unbinding.
                    rewardService.release(context.hashCode());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            binderHelper.unbindService();
            binderHelper =null;
        }

    }


    /**
     * The context parameter shadows the field: the show call sends this argument's hash code,
     * which for showAdvertise is the activity's. A null listener turns the request into a plain
     * load.
     */
    public void showRewardAdvertise(Context context, List<AdvertiseHelper.Advertise> list, Bundle args, RewardVediolAdvertiseListener listener) {
        final AdvertiseRewardListenerStub stub = new AdvertiseRewardListenerStub(listener);
        if(listener==null){
            try {
                rewardService.loadAdvertise(JSON.toJSONString(list), BundleUtils.bundleToJson(args), stub);
            } catch (RemoteException e) {
                rewardService=null;
                e.printStackTrace();
            }
        }else {
            try {
                rewardService.showAdvertise(context.hashCode(), JSON.toJSONString(list), BundleUtils.bundleToJson(args), stub);
            } catch (RemoteException e) {
                rewardService=null;
                e.printStackTrace();
            }


        }
    }

    /**
     * Synchronized with the connecting flag so only one bind is requested at a time. Tasks
     * submitted while that bind is pending are queued and run once connected.
     */
    private synchronized void runWhenBound(Runnable task){
        // Runs on the caller's thread while the monitor is still held.
        if(rewardService!=null){
            task.run();
        }else {
            pendingTasks.add(task);
            // A bind is already pending; the task just queued will run from onServiceConnected.
            if (connecting) {
                return;
            }

            connecting=true;
            binderHelper.bindService(new ServiceBinderHelper.BindResultListener() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    List<Runnable> tasks;
                    synchronized (RewardAdvertiseAidlImpl.this) {
                        rewardService=IAdvertiseRewardService.Stub.asInterface(service);
                        connecting=false;
                        // Tasks are copied and cleared under the lock but run outside it, so a
                        // slow remote call does not block other threads entering runWhenBound.
                        tasks = new ArrayList<>(pendingTasks);
                        pendingTasks.clear();
                    }
                    for (Runnable r : tasks) {
                        r.run();
                    }
                }

                @Override
                public void onBindResult(boolean result) {
                    // A failed bind discards the queued tasks without running them.
                    if (!result) {
                        synchronized (RewardAdvertiseAidlImpl.this) {
                            connecting=false;
                            pendingTasks.clear();
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // With the proxy gone, the next request starts a new bind.
                    connecting=false;
                    rewardService=null;
                }
            });

        }

    }


}

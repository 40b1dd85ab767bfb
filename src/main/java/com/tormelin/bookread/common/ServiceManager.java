/*
 * Starts, stops, binds and unbinds local services by class, and checks whether one is running by
 * scanning ActivityManager's running-service list for a matching class name. One lazily created
 * instance holds an ActivityManager from the application context. Start and stop consult
 * isServiceRunning first, so an already running service is not started again and an unlisted one
 * is stopped only when forced. Intents are built on the application context, and binding and
 * unbinding go through it too, so a connection bound here must be unbound here.
 */
package com.tormelin.bookread.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;

import com.tormelin.bookread.BookReadConst;

import java.util.List;
import java.util.Objects;

/**
 * Service管理类
 */
public class ServiceManager {
    /**
     * Upper bound on entries fetched per check; a service beyond the first 64 reported is treated
     * as not running.
     */
    private static final int MAX_RUNNING_SERVICES = 64;
    private static ServiceManager instance;
    private ActivityManager activityManager;

    private ServiceManager() {
        activityManager = (ActivityManager) BookReadConst.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    private void checkArguments(Context context, Class<?> service) {
        Objects.requireNonNull(context, "Context is null");
        Objects.requireNonNull(service, "service is null");
    }

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }


    /**
     * bindService本地服务
     *
     * @param mContext         - 当前Activity的Context对象
     * @param service          - Service实现类
     * @param extras           - 启动的参数
     * @param conn             - 用于绑定成功的回调
     * @param flags            - Context#BIND_AUTO_CREATE | Context#BIND_DEBUG_UNBIND |
     *                         Context#BIND_NOT_FOREGROUND |Context#BIND_ABOVE_CLIENT | Context#BIND_ALLOW_OOM_MANAGEMENT |
     *                         Context#BIND_WAIVE_PRIORITY
     * @param isStartServiceFrist 是否 startService 然后再 bindService
     */
    public boolean bindServiceWithConnection(Context mContext, Class<?> service, Bundle extras, ServiceConnection conn, int flags, boolean isStartServiceFrist) {
        // With isStartServiceFrist, extras reach the service only through the start call; the bind
        // intent carries none.
        checkArguments(mContext, service);
        if (isStartServiceFrist) {
            startServiceWithExtras(mContext, service, extras);
        }
        Intent intent = new Intent(BookReadConst.getContext(), service);
        return BookReadConst.getContext().bindService(intent, conn, flags);
    }

    /**
     * 验证服务是否已启动
     *
     * @param serviceClass - 服务器名Class
     * @return -true：已启动
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        Objects.requireNonNull(serviceClass, "service is null");

        // Matching is by fully qualified class name; a null or empty list means not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(MAX_RUNNING_SERVICES);
        if (serviceList == null || serviceList.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceInfo.service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }


    private void checkClass(Class<?> service) {
        Objects.requireNonNull(service, "service is null");
    }

    /**
     * 启动本地服务
     *
     * @param context - 当前Activity的Context对象
     * @param service - Service实现类
     * @return ComponentName
     */
    public ComponentName startService(Context context, Class<?> service) {
        return startServiceWithExtras(context, service, null);
    }

    /**
     * Returns the started ComponentName only when the service was not running and startService
     * succeeded, otherwise null; extras are dropped if the service is already running.
     */
    public ComponentName startServiceWithExtras(Context context, Class<?> service, Bundle extras) {
        checkArguments(context, service);
        if (!isServiceRunning(service)) {
            Intent intent = new Intent(BookReadConst.getContext(), service);
            if (extras != null) {
                intent.putExtras(extras);
            }
            try {
                return context.startService(intent);
            } catch (Exception e) {
                // If startService throws, API 26 and later fall back to startForegroundService,
                // whose result and any failure are discarded, so this path also returns null.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    }
                } catch (Throwable ignore) {

                }
            }
        }

        return null;
    }

    /**
     * 停止本地服务
     *
     * @param context - 当前Activity的Context对象
     * @param service - Service实现类
     * @return -true：Service停止成功
     */

    public boolean stopService(Context context, Class<?> service) {
        return stopServiceOptionally(context, service, false);
    }

    /**
     * 停止本地服务
     *
     * @param context       - 当前Activity的Context对象
     * @param service       - Service实现类
     * @param forceToStop - 强制停止
     * @return -true：Service停止成功
     */
    public boolean stopServiceOptionally(Context context, Class<?> service, boolean forceToStop) {
        checkArguments(context, service);
        // forceToStop skips the running check, so stopService is called even for a service missing
        // from the list.
        boolean running = isServiceRunning(service) || forceToStop;
        if (running) {
            Intent intent = new Intent(BookReadConst.getContext(), service);
            return context.stopService(intent);
        }
        return false;
    }

    /**
     * Service解绑
     *
     * @param mContext   - 当前Activity的Context对象
     * @param service    - Service实现类
     * @param conn       - 用于绑定成功的回调
     * @param stopService - 是否停止服务
     * @return 是否停止成功
     */
    public boolean unbindServiceAndStop(Context mContext, Class<?> service, ServiceConnection conn, boolean stopService) {
        checkArguments(mContext, service);
        // Unbinds first; the stop that follows is the non-forced one and returns false if the
        // service is not listed as running.
        BookReadConst.getContext().unbindService(conn);
        if (stopService) {
            return stopService(mContext, service);
        } else {
            return false;
        }
    }
}

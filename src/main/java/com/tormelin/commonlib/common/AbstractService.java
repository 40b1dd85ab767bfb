/*
 * Base class for a bound service: it creates its binder once in onCreate and returns that same
 * instance from every onBind. isDestroyed reports whether onDestroy has run.
 */
package com.tormelin.commonlib.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public abstract class AbstractService<T extends IBinder> extends Service {

    protected String TAG = this.getClass().getSimpleName();
    /**
     * 当前服务是否终止
     *
     * @see Service#onDestroy()
     */
    private boolean destroyed = false;
    /**
     * Null until onCreate; every client that binds shares it.
     */
    T binder;

    public AbstractService() {
        super();
    }

    protected abstract T createBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        this.destroyed = false;
        binder = createBinder();
    }

    public boolean isDestroyed() {
        return this.destroyed;
    }

    @Override
    public void onDestroy() {
        this.destroyed = true;
        super.onDestroy();
    }

    @Nullable
    @Override
    public T onBind(Intent intent) {
        return binder;
    }
}

/*
 * Binds to, starts and stops one service class through the application context. bindWithBundle
 * drops any earlier binding, then runs Context.bindService on an executor thread inside an
 * AsyncTask. The result comes back on the UI thread, where it sets bound and goes to
 * listener.onBindResult, while connect and disconnect events reach the same listener.
 * unbindService cancels a pending bind and unbinds only after a reported success; a bind cancelled
 * after it succeeded unbinds itself in onCancelled.
 */
package com.tormelin.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.tormelin.net.utils.ExecutorUtil;

public class ServiceBinderHelper
{
    private Context context;
    private ServiceConnection connection;

    private Class<?> serviceClass;

    private AsyncTask<Void, Void, Boolean> bindTask;

    private boolean bound;

    public ServiceBinderHelper(Context context, Class<?> targetServiceClass)
    {
        // Holding the application context keeps no passed-in activity alive.
        this.context = context.getApplicationContext();
        this.serviceClass = targetServiceClass;
    }

    private void cancelBindTask()
    {
        if (null != bindTask)
        {
            try
            {
                // cancel(true) may interrupt doInBackground; if bindService had already returned,
                // AsyncTask calls onCancelled with its result instead of onPostExecute.
                bindTask.cancel(true);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

            bindTask = null;
        }
    }

    public void bindWithBundle(final Bundle bundle, final BindResultListener listener)
    {
        unbindService();

        connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                listener.onServiceConnected(name, service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                listener.onServiceDisconnected(name);
            }
        };
        // Each task keeps its own connection, so onCancelled unbinds the one it bound even after
        // the field has been replaced or cleared.
        final ServiceConnection taskConnection = connection;

        bindTask = new AsyncTask<Void, Void, Boolean>()
        {
            @Override
            protected Boolean doInBackground(Void[] objects)
            {
                Intent intent = new Intent(context, serviceClass);
                if (bundle != null)
                {
                    intent.putExtras(bundle);
                }

                return context.bindService(intent, taskConnection, Context.BIND_AUTO_CREATE);
            }

            @Override
            protected void onCancelled(Boolean aBoolean)
            {
                super.onCancelled(aBoolean);

                // A cancelled bind unbinds its own connection right away if the bind succeeded.
                if (null != aBoolean && aBoolean)
                {
                    try
                    {
                        context.unbindService(taskConnection);
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean)
            {
                super.onPostExecute(aBoolean);

                // A null result counts as not bound.
                bound = null == aBoolean ? false : aBoolean;

                listener.onBindResult(bound);
            }
        };

        bindTask.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    public void bindService(final BindResultListener listener)
    {
        bindWithBundle(null, listener);
    }

    public void startService()
    {
        startServiceWithExtras(null);
    }

    public void startServiceWithExtras(Bundle bundle)
    {
        Intent intent = new Intent(context, serviceClass);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }

        try
        {
            // Errors from starting or stopping are printed, not thrown.
            context.startService(intent);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public void stopService()
    {
        try
        {
            context.stopService(new Intent(context, serviceClass));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public void unbindService()
    {
        cancelBindTask();
        // Unbinds only when the last finished bind succeeded; bound and connection are reset
        // afterwards in every case.
        if (bound)
        {
            try
            {
                if (null != connection)
                {
                    context.unbindService(connection);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }

        bound = false;
        connection = null;
    }

    /**
     * The listener is also the connection target: connect and disconnect calls are forwarded to
     * it, and onBindResult tells whether bindService returned true.
     */
    public interface BindResultListener extends ServiceConnection
    {
        void onBindResult(boolean result);
    }
}

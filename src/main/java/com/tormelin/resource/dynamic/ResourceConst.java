/*
 * Runs background tasks on an executor the app supplies, or on a new thread per task when none is
 * set.
 */
package com.tormelin.resource.dynamic;

import java.util.concurrent.Executor;

public class ResourceConst {

    private static Executor executor = null;

    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // The field is read once into a local, so a concurrent setExecutor call cannot change the
        // choice between the null check and the call.
        Executor executor = ResourceConst.executor;
        if (executor == null) {
            new Thread(runnable).start();
        } else {
            executor.execute(runnable);
        }
    }

    public static void setExecutor(Executor executor) {
        ResourceConst.executor = executor;
    }
}

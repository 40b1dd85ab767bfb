package com.tormelin.commonlib.commonInterface;

import android.util.SparseArray;

/**
 * Message bus between library code and the app: library code (the reader, the pay library)
 * sends numbered messages to a module id, and the app registers one observer per module (module
 * 1 is the app's MainCommonInterImpl). Sending to a module with no observer answers -2.
 */
public final class CommonInterfaceManager {
    public static final CommonInterfaceManager INSTANCE = new CommonInterfaceManager();

    /** Answer when no observer handles the message. */
    public static final int NOT_HANDLED = -2;

    private final SparseArray<ICommonInterObserver> observers = new SparseArray<>();

    private CommonInterfaceManager() {
    }

    public synchronized void register(int moduleId, ICommonInterObserver observer) {
        observers.put(moduleId, observer);
    }

    public synchronized void unregister(int moduleId) {
        observers.remove(moduleId);
    }

    /** Hands the message to the module's observer and returns its answer. */
    public int CommonInterfaceID(int moduleId, int msgType, BaseCommonStruct msg) {
        ICommonInterObserver observer;
        synchronized (this) {
            observer = observers.get(moduleId);
        }
        if (observer == null) {
            return NOT_HANDLED;
        }
        return observer.handleMessage(msgType, msg);
    }
}

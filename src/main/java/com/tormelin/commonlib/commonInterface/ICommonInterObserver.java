package com.tormelin.commonlib.commonInterface;

/**
 * A handler of common-interface messages for one module. Returns 0 when it acted, -2 when the
 * message is not for it, -1 when the message is unusable.
 */
public interface ICommonInterObserver {
    int handleMessage(int msgType, BaseCommonStruct msg);
}

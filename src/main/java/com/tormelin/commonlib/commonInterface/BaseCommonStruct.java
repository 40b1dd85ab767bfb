package com.tormelin.commonlib.commonInterface;

/**
 * The message carried on the common-interface bus (see CommonInterfaceManager). Both fields go
 * in and may come back changed: for the URL messages 10001/10002, data is the Map of query
 * parameters and extra is the protocol id (Integer) or base URL (String) going in and the built
 * URL coming out; for the screen messages data is the Activity and extra the argument.
 */
public class BaseCommonStruct {
    public Object data;
    public Object extra;

    public BaseCommonStruct() {
    }

    public BaseCommonStruct(Object data, Object extra) {
        this.data = data;
        this.extra = extra;
    }
}

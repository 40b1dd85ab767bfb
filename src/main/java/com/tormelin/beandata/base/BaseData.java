package com.tormelin.beandata.base;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A JSON reply of the book API: {"StatusCode":10000,"Description":"...","ResponseObject":[{...}]}.
 * StatusCode 10000 is success; the payload is the first element of ResponseObject.
 */
public class BaseData<T> implements Serializable {
    public static final int SUCCESS_CODE = 10000;

    public int StatusCode;
    public String Description;
    public ArrayList<T> ResponseObject;

    public T get() {
        return ResponseObject == null || ResponseObject.isEmpty() ? null : ResponseObject.get(0);
    }

    public boolean isSuccess() {
        return StatusCode == SUCCESS_CODE;
    }
}

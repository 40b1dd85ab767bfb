package com.tormelin.welfare.data;

/**
 * A reply of the book API as the welfare center reads it ({@link WelfareHelper#fetchData}): the
 * app's own reply envelope, payload in ResponseObject.
 */
public class BaseData<T> extends com.tormelin.beandata.base.BaseData<T> {
}

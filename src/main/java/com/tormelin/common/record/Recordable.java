/*
 * Gives a text description of an entry kept on the record stack.
 */
package com.tormelin.common.record;

/***
 * 用于记录
 */
public interface Recordable {
    String getRecordInfo();
}

/*
 * Callback that receives a single message string as its tip argument.
 */
package com.tormelin.reader.message;

public interface MessageListener {

    public void onMessage(String tip);
}

/*
 * Result of resolveLink: whether a link was handled, plus the matching book id.
 */
package com.tormelin.reader.common;

public class AppLinkReturnData {
    public String bookId;
    public boolean handled;
}

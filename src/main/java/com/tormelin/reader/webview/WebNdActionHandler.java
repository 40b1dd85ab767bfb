/*
 * Empty subclass of NdActionHandler that adds nothing and inherits all behavior.
 */
package com.tormelin.reader.webview;

import com.tormelin.commonlib.ndaction.NdActionHandler;

public class WebNdActionHandler extends NdActionHandler {

}

/*
 * Wraps an AsyncViewStub in AsyncAdPanelBase, passing null as its second argument.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.frame.inflate.AsyncViewStub;

public class AsyncAdPanel extends AsyncAdPanelBase {
    public AsyncAdPanel(AsyncViewStub stub) {
        super(stub, null);
    }
}

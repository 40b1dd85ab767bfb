// Stand-in for ARouter: a route path to navigate to.
package com.alibaba.android.arouter.facade;

import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard {
    private final String path;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The provider of the path, or null when no class declares it. */
    public Object navigation() {
        return ARouter.getInstance().navigate(path);
    }
}

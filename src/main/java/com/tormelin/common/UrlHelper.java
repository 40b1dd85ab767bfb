/*
 * Signs a URL for request id pid from every entry of the map as, through a default UrlCreator.
 */
package com.tormelin.common;

import com.tormelin.commonlib.net.UrlCreator;

import java.util.Map;

public class UrlHelper
{
    public static String createUrl(int pid, Map as)
    {
        UrlCreator creator = new UrlCreator();
        creator.putAll(as);
        return creator.buildSignedUrl(pid);
    }

}

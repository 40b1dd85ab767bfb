package com.tormelin.common.filter;

import org.apache.tools.zip.ZipEntry;

/**
 * <li>类型： 解压zip包过滤器</li>
 */
public interface ZipFilter {

    /**
     * 检查zip包里的一个条目是否可以解压，如果return false，则不解压该条目
     *
     * @param entry zip包里的条目
     *
     * @return 是否可以解压
     */
    boolean accept(ZipEntry entry);

}

package com.tormelin.commonlib.common;

/*
 * Viewer View的持有者 描述：
 */
interface ActivityViewer extends Viewer {

}

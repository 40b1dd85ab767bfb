package com.tormelin.zone.ndaction;

/**
 * 站内连接处理类，处理站内链接跳转
 * 详见{@link com.tormelin.commonlib.ndaction}
 */
public class NdActionHandler extends com.tormelin.commonlib.ndaction.NdActionHandler {
}

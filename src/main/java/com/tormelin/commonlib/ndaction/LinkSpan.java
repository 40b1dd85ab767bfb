package com.tormelin.commonlib.ndaction;

/**
 * The handler of an ndaction link's results (charge success, ad reward...), as the pay callbacks
 * extend it.
 */
public class LinkSpan extends NdActionHandler {
}

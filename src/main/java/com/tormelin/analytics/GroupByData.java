package com.tormelin.analytics;

/**
 * The key exposures are grouped by: the group header and the special id of a track position.
 */
public class GroupByData {
    public String header;
    public int special;
}

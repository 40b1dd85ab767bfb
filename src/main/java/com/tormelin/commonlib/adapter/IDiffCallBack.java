package com.tormelin.commonlib.adapter;

/**
 * Comparison hooks for working out which list items changed between two versions.
 */
public interface IDiffCallBack<D> {
    /**
     * Returns a payload describing the change between the two items.
     */
    Object getChangePayload(D oldItem, D newItem);

    /**
     * Whether the two objects represent the same item.
     */
    boolean areItemsTheSame(D oldItem, D newItem);

    /**
     * Whether the two items have the same contents.
     */
    boolean areContentsTheSame(D oldItem, D newItem);
}

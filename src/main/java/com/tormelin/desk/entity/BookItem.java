package com.tormelin.desk.entity;

import android.text.TextUtils;

/** A widget book; two items stand for the same book when their ids match. */
public abstract class BookItem implements IBookItem {

    @Override
    public boolean equals(Object o) {
        return o instanceof IBookItem && TextUtils.equals(getId(), ((IBookItem) o).getId());
    }

    @Override
    public int hashCode() {
        String id = getId();
        return id == null ? 0 : id.hashCode();
    }
}

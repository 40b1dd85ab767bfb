/*
 * Adds nothing to Type5ViewHolder: cover, name and read count are found and bound exactly as
 * there.
 */
package com.tormelin.reader.adapter.viewbind.holder;

import android.view.View;

import com.tormelin.apilib.imageloader.IImageLoader;

/**
 * 描述:类型8小书ViewHolder
 */
public class Type8SmallBookViewHolder extends Type5ViewHolder {

    public Type8SmallBookViewHolder(View itemView, IImageLoader imageLoader) {
        super(itemView, imageLoader);
    }
}

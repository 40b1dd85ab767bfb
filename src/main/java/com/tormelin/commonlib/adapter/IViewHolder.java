/*
 * Declares an empty marker interface that AbstractAdapter2's view holders implement.
 */
package com.tormelin.commonlib.adapter;

public interface IViewHolder {
}

/*
 * Single-method callback that receives a tapped banner entry's text and position.
 */
package com.tormelin.reader.view;

public interface ITextBannerItemClickListener {
    //当文字滚动条目时，会通知点击事件
    public void onItemClick(String text, int position);
}

/*
 * Callback for a tap on a points-shop item, given with its list position.
 */
package com.tormelin.reader.credit;

import com.tormelin.beandata.credit.JiFenShopItem;

public interface JiFenShopItemClickListener {
    void onItemClick(int position, JiFenShopItem jiFenShopItem);
}

// Stand-in for the barrage library: one item the barrage shows; its type picks the item layout.
package com.orient.tea.barragephoto.model;

public interface DataSource {
    int getType();
}

// Stand-in for ConvenientBanner: makes the holder of a page from the page layout it names.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}

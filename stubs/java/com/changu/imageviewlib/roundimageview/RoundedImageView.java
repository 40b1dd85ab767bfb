// Stand-in for the vendor's com.changu.imageviewlib RoundedImageView: the open-source
// makeramen RoundedImageView it is built on (corner radii, border, oval), under the vendor name.
package com.changu.imageviewlib.roundimageview;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

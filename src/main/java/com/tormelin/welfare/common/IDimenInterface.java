package com.tormelin.welfare.common;

/**
 * Unit conversions take dp and sp as float and return int pixels. getScaledTextSize is the
 * exception: it takes a dimen resource id and returns a float.
 */
public interface IDimenInterface {

    int spToPxRounded(float sp);

    float getScaledTextSize(int dimenRes);

    int dpToPx(float dp);

    int spToPx(float sp);
}

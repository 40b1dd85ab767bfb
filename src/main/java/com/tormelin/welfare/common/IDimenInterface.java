package com.tormelin.welfare.common;

/**
 * Unit conversions take dp and sp as float and return int pixels. pxToDp is the exception and
 * returns a float.
 */
public interface IDimenInterface {

    int spToPxRounded(float sp);

    float pxToDp(int px);

    int dpToPx(float dp);

    int spToPx(float sp);
}

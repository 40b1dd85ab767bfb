/*
 * Hit-testing contract: reports whether a point under a touch action hits.
 */
package com.tormelin.bookread.text.readfile;

public interface ILocation {

	 boolean isHit(float x, float y, int action);
}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.tormelin.reader.skin;

public class SkinHelper {
}

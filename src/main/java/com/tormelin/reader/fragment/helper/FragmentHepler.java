/*
 * Declares a public class with no fields or methods.
 */
package com.tormelin.reader.fragment.helper;

public class FragmentHepler {
}

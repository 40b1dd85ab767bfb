/*
 * Extends Comparator with a no-argument sort() that implementations define.
 */
package com.tormelin.bookread.common;

import java.util.Comparator;

public interface FileComparator<T> extends Comparator<T> {
	void sort();
}

/*
 * Empty class with no fields or methods.
 */
package com.tormelin.bookread;

public class ReadAdvertiseManager {
}

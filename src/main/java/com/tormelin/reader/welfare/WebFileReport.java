/*
 * Declares an empty class with no fields or methods.
 */
package com.tormelin.reader.welfare;

public class WebFileReport {

}

/*
 * Empty package-private interface with no members.
 */
package com.tormelin.commonlib.common;

interface FragmentViewer {
}

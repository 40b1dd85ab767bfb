/*
 * Holds an Activity reference for a top-right menu, with no behaviour.
 */
package com.tormelin.readEnd

import android.app.Activity

class TopRightMenuHolder(val activity: Activity)

/*
 * Keeps one process-wide list of OnTextReadListener objects and broadcasts reading events to them
 * in registration order. Adding, removing and both notify calls are synchronized on the object, so
 * callbacks run while that lock is held.
 */
package com.tormelin.bookread

import androidx.fragment.app.FragmentActivity
import com.tormelin.bookread.text.readfile.BookChapterInfo

object TextReadManager {
    private val listeners = ArrayList<OnTextReadListener>()

    @Synchronized
    fun addListener(listener: OnTextReadListener) {
        // A listener already in the list is not added again, so each event reaches it once.
        if(listeners.contains(listener)) return
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: OnTextReadListener){
        if(!listeners.contains(listener)) return
        listeners.remove(listener)
    }

    @Synchronized
    fun notifyReadEvent(){
        listeners.takeIf { it.isNotEmpty() }
            ?.forEach{it.onReadStart()}
    }

    @Synchronized
    fun notifyChapterInfo(activity: FragmentActivity,
                          chapterInfo: BookChapterInfo,
                          readViewerInfo: ReadViewerInfo){
        listeners.takeIf { it.isNotEmpty() }
            ?.forEach{it.onChapterReady(activity,chapterInfo,readViewerInfo)}
    }
}

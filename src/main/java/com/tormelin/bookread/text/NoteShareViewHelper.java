/*
 * Declares the callback that receives a prepared note-share picture's file path.
 */
package com.tormelin.bookread.text;

public class NoteShareViewHelper {
    interface PrepareNoteSharePictureListener {
        void onPrepared(String filePath);
    }
}

/*
 * Tracks edits to an input field to tell a paste from typing: each inserted text is compared with
 * the clipboard, and the cursor offset after the insert is recorded for the caller. Once a match
 * is seen, pasted stays true until setPasted(false) is called, and skipNext lets one edit through
 * without comparison, then clears itself.
 */
package com.tormelin.commonlib.smiley;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spanned;

import com.tormelin.commonlib.utils.Log;

public class PasteListener implements InputFilter {
	private boolean skipNext = false;
	private boolean pasted = false;
	private int cursorPos;
	private ClipboardManager clipboard;

	public PasteListener(Context context) {
		clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend){
		try {
			if(clipboard.getText() == null || pasted){
				if(clipboard.getText() == null){
					cursorPos = dstart+src.length();
				}
				return src;
			}else{
				if(skipNext){
					skipNext = false;
					return src;
				}else{
					String str = clipboard.getText().toString();
					// A match counts as a paste; for example, pasting "abc" at dstart 5 gives
					// cursorPos 5 + 3 = 8. Returning null also keeps the edit, because InputFilter
					// reads null as accepting the change.
					if(src.toString().equals(str)){
						pasted = true;
						cursorPos = dstart+str.length();
						return src;
					}else{
						cursorPos = dstart+src.length();
						return null;
					}
				}
			}
		} catch (Exception e) {
			Log.printException(e);
		}
		return null;
	}

	public boolean getSkipNext() {
		return skipNext;
	}

	public boolean isPasted() {
		return pasted;
	}

	public int getCursorPos() {
		return cursorPos;
	}

	public void setSkipNext(boolean skipNext) {
		this.skipNext = skipNext;
	}

	public void setPasted(boolean pasted) {
		this.pasted = pasted;
	}

	public void setCursorPos(int cursorPos) {
		this.cursorPos = cursorPos;
	}

}

package com.tormelin.bookread.lib.bookplayer;

import android.content.Context;

/** The voices of the current engine to choose from. */
public class TtsSpeakerAdapter extends TextChoiceAdapter<TtsBookPlayer.TtsSpeaker> {

    public TtsSpeakerAdapter(Context context) {
        super(context);
    }

    @Override
    String nameOf(TtsBookPlayer.TtsSpeaker item) {
        return item.displayName;
    }
}

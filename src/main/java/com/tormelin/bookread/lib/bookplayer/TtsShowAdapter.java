package com.tormelin.bookread.lib.bookplayer;

import android.content.Context;

import com.tormelin.tts.TtsApi;

/** The speech engines of the build (TtsFactory) to choose from. */
public class TtsShowAdapter extends TextChoiceAdapter<TtsApi> {

    public TtsShowAdapter(Context context) {
        super(context);
    }

    @Override
    String nameOf(TtsApi item) {
        return item.getName();
    }
}

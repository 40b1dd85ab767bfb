package com.tormelin.tts.pico;

import android.content.Context;

/**
 * The Pico engine (package com.svox.pico, Android's offline voices) through the same system
 * service, bound by name instead of the engine the settings choose.
 */
public class TtsImpl extends com.tormelin.tts.TtsImpl {

    public static final int TYPE = 2;

    public TtsImpl(Context context) {
        super(context);
    }

    @Override
    protected String getEngine() {
        return "com.svox.pico";
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public String getName() {
        return "Pico";
    }
}

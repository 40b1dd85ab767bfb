package com.tormelin.tts;

/** Why an engine stopped speaking: code 2 is a missing network, message the engine's words. */
public class TtsError {
    public static final int ERROR_ENGINE = 1;
    public static final int ERROR_NETWORK = 2;

    public final int code;
    public final String message;

    public TtsError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

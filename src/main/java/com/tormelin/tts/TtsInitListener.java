package com.tormelin.tts;

/** Hears when an engine started by TtsApi.create is ready (status 0) or failed (another status). */
public interface TtsInitListener {
    void onInit(int status);
}

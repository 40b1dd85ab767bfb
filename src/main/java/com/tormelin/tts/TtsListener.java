package com.tormelin.tts;

/** What an engine reports while it speaks a text given to TtsApi.startSpeaking. */
public interface TtsListener {
    void onSpeakBegin();

    /** The engine reached the characters beginPos..endPos of the text (percent of it spoken). */
    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakCompleted();

    void onSpeakError(TtsError error);
}

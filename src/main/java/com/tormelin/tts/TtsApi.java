package com.tormelin.tts;

/**
 * A text-to-speech engine the listening player can read with. TtsFactory finds the engines of the
 * build by class name (each has a constructor taking a Context); the listening module adds the
 * speaking steps it calls on them.
 */
public interface TtsApi {
}

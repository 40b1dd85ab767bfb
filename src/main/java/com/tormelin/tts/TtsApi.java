package com.tormelin.tts;

import android.app.Activity;
import android.content.Context;

import java.util.Locale;
import java.util.Map;

/**
 * A text-to-speech engine the listening player can read with. TtsFactory finds the engines of the
 * build by class name (each has a constructor taking a Context); TtsBookPlayer drives them.
 */
public interface TtsApi {

    /** The engine's id, stored as the last used one (BookPlayerHelper.setPlaySdk). */
    int getType();

    /** The name shown in the engine list of the listening panel. */
    String getName();

    /** Starts the engine; the listener hears 0 once it can speak, another status when it can't. */
    void create(Context context, TtsInitListener listener);

    void setLocal(Locale locale);

    /** Speaker id → shown name of the voices for the set language. */
    Map<String, String> getSpeakers(boolean online);

    void setSpeaker(String speaker);

    /** 0..100, 50 the normal speed. */
    void setSpeakSpeed(String speed);

    /** 0..100, 50 the normal pitch. */
    void setSpeakPitch(String pitch);

    void setOffLine(boolean offLine);

    /** @return 0 when speaking started */
    int startSpeaking(String text, TtsListener listener);

    void pauseSpeaking();

    void resumeSpeaking();

    void stopSpeaking();

    void destroy();

    boolean isSupportAddSpeaker(boolean online);

    /** Opens the system's page that installs more voices. */
    void requestAddMoreSpeaker(Activity activity);

    boolean isUseSystemTtsSetting();

    boolean isServiceInstalled();
}

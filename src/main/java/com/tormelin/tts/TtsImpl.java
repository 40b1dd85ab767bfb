package com.tormelin.tts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The device's text-to-speech service (android.speech.tts, the engine the system settings pick),
 * loaded by name by TtsFactory. Android's engines can't pause: a pause stops and remembers where
 * the speech was, a resume speaks the rest of the text from there.
 */
public class TtsImpl implements TtsApi {

    public static final int TYPE = 1;
    private static final String UTTERANCE_ID = "read";

    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;
    private boolean ready;
    private Locale locale = Locale.getDefault();
    private String speaker;
    private float rate = 1f;
    private float pitch = 1f;
    private TtsListener listener;
    private String text;
    /** Where in text the current utterance starts, and the last position the engine reached. */
    private int offset;
    private int position;
    private boolean paused;

    public TtsImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The engine package to bind, or null for the one the system settings choose. */
    protected String getEngine() {
        return null;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public String getName() {
        return "System";
    }

    @Override
    public void create(Context context, final TtsInitListener initListener) {
        destroy();
        tts = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (ready) {
                    tts.setLanguage(locale);
                    tts.setOnUtteranceProgressListener(progressListener);
                    setSpeaker(speaker);
                }
                if (initListener != null) {
                    initListener.onInit(ready ? 0 : -1);
                }
            }
        }, getEngine());
    }

    @Override
    public void setLocal(Locale locale) {
        if (locale == null) {
            return;
        }
        this.locale = locale;
        if (ready) {
            tts.setLanguage(locale);
        }
    }

    @Override
    public Map<String, String> getSpeakers(boolean online) {
        Map<String, String> speakers = new LinkedHashMap<>();
        Set<Voice> voices = ready ? tts.getVoices() : null;
        if (voices != null) {
            for (Voice voice : voices) {
                if (voice.getLocale() != null && voice.getLocale().getLanguage().equals(locale.getLanguage())
                        && (online || !voice.isNetworkConnectionRequired())) {
                    speakers.put(voice.getName(), voice.getName());
                }
            }
        }
        return speakers;
    }

    @Override
    public void setSpeaker(String speaker) {
        this.speaker = speaker;
        if (!ready || speaker == null || tts.getVoices() == null) {
            return;
        }
        for (Voice voice : tts.getVoices()) {
            if (speaker.equals(voice.getName())) {
                tts.setVoice(voice);
                return;
            }
        }
    }

    @Override
    public void setSpeakSpeed(String speed) {
        rate = toScale(speed);
    }

    @Override
    public void setSpeakPitch(String pitch) {
        this.pitch = toScale(pitch);
    }

    /** "50" is 1.0 (normal), "100" twice as fast / high; unreadable values count as normal. */
    private static float toScale(String value) {
        try {
            return Math.max(1, Integer.parseInt(value.trim())) / 50f;
        } catch (Exception e) {
            return 1f;
        }
    }

    @Override
    public void setOffLine(boolean offLine) {
        // the system service decides between its network and device voices itself
    }

    @Override
    public int startSpeaking(String text, TtsListener listener) {
        if (!ready || text == null) {
            return -1;
        }
        this.listener = listener;
        this.text = text;
        paused = false;
        return speakFrom(0);
    }

    private int speakFrom(int start) {
        offset = start;
        position = start;
        tts.setSpeechRate(rate);
        tts.setPitch(pitch);
        return tts.speak(text.substring(start), TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID) == TextToSpeech.SUCCESS ? 0 : -1;
    }

    @Override
    public void pauseSpeaking() {
        if (!ready || text == null || paused) {
            return;
        }
        paused = true;
        tts.stop();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSpeakPaused();
                }
            }
        });
    }

    @Override
    public void resumeSpeaking() {
        if (!ready || text == null || !paused) {
            return;
        }
        paused = false;
        if (speakFrom(Math.min(position, text.length())) == 0 && listener != null) {
            listener.onSpeakResumed();
        }
    }

    @Override
    public void stopSpeaking() {
        text = null;
        paused = false;
        if (ready) {
            tts.stop();
        }
    }

    @Override
    public void destroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        ready = false;
        text = null;
    }

    @Override
    public boolean isSupportAddSpeaker(boolean online) {
        return true;
    }

    @Override
    public void requestAddMoreSpeaker(Activity activity) {
        Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        String engine = getEngine();
        if (engine != null) {
            intent.setPackage(engine);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            com.tormelin.commonlib.utils.Log.s(e);
        }
    }

    @Override
    public boolean isUseSystemTtsSetting() {
        return getEngine() == null;
    }

    @Override
    public boolean isServiceInstalled() {
        return ready;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private final UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            final boolean first = offset == 0;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && first) {
                        listener.onSpeakBegin();
                    }
                }
            });
        }

        @Override
        public void onRangeStart(String utteranceId, int start, int end, int frame) {
            final String spoken = text;
            if (spoken == null) {
                return;
            }
            position = offset + start;
            final int begin = offset + start;
            final int finish = offset + end;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSpeakProgress(finish * 100 / Math.max(1, spoken.length()), begin, finish);
                    }
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            if (paused) {
                return;
            }
            text = null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSpeakCompleted();
                    }
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            onError(utteranceId, TextToSpeech.ERROR);
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            final TtsError error = errorCode == TextToSpeech.ERROR_NETWORK || errorCode == TextToSpeech.ERROR_NETWORK_TIMEOUT
                    ? new TtsError(TtsError.ERROR_NETWORK, "network") : new TtsError(TtsError.ERROR_ENGINE, "speech failed (" + errorCode + ")");
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSpeakError(error);
                    }
                }
            });
        }
    };
}

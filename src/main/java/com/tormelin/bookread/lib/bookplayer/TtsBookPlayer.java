/*
 * Speaks the current play data through a pluggable TTS engine and relays engine events to the
 * player's listener on the UI thread. attachTtsApi releases any previous engine and starts
 * creating the new one. ttsInitListener then marks the player initialized, records the engine
 * type, starts speaking if playWhenReady is set, notifies finishListener, and rebuilds the TtsInfo
 * snapshot. startSpeechPlayback sets speaker, speed and pitch before each utterance. On a failed
 * start it calls create again up to two times before reporting code 1026 to listeners.
 */
package com.tormelin.bookread.lib.bookplayer;

import android.text.TextUtils;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.utils.LanguageUtils;
import com.tormelin.tts.TtsApi;
import com.tormelin.tts.TtsError;
import com.tormelin.tts.TtsInitListener;
import com.tormelin.tts.TtsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TtsBookPlayer extends SimulateBookPlayer {
	private static final String TAG = "TtsBookPlayer";
	private TtsApi ttsApi;
	/**
	 * Replaced by setSpeaker and applied to the engine on every start.
	 */
	private String speakerId = "0";
	/**
	 * Counts consecutive failed starts; it is reset to 0 on a successful start, so the limit of
	 * two re-creations applies per run of failures.
	 */
	private int retryCount = 0;
	boolean initialized = false;
	private TtsInfo ttsInfo;
	private TtsInfoUpdateListener infoUpdateListener;
	private ITTSInitedFinish finishListener;
	/**
	 * Read from BookPlayerHelper at construction; setSpeed updates both this field and
	 * BookPlayerHelper.
	 */
	private int speed = BookPlayerHelper.getPlaySpeed();

	public class TtsSpeaker {
		public String displayName;
		public String speakerId;
	}

	interface TtsInfoUpdateListener{
		void onTtsInfoUpdated(TtsInfo info);
	}

	/**
	 * Snapshot rebuilt by refreshTtsInfo as a new instance each time, so anyone holding an older
	 * one keeps stale values.
	 */
	public class TtsInfo {
		public int type;
		boolean available;
		public boolean loading = false;
		boolean hasError = false;
		/**
		 * 主播列表
		 */
		public List<TtsSpeaker> speakers;
		boolean hasSpeakers;
		boolean useSystemTtsSetting = false;
		boolean useCustomTtsSetting = false;
		boolean supportAddSpeaker;
	}

	public TtsBookPlayer(BaseActivity activity) {
		super(activity);

		retryCount = 0;
	}

	/**
	 * Does nothing until an engine is attached. Each map entry becomes one TtsSpeaker, with the
	 * key as id and the value as display name. A null map yields an empty list and hasSpeakers
	 * false, and useCustomTtsSetting is always the negation of useSystemTtsSetting.
	 */
	private void refreshTtsInfo() {
		if (ttsApi == null)
			return;
		ttsInfo = new TtsInfo();
		Map<String, String> speakers = ttsApi.getSpeakers(true);
		ttsInfo.type = ttsApi.getType();
		List<TtsSpeaker> speakerList = new ArrayList<TtsBookPlayer.TtsSpeaker>();
		if (speakers != null) {
			for (String key:speakers.keySet()) {
				TtsSpeaker speaker = new TtsSpeaker();
				speaker.displayName = speakers.get(key);
				speaker.speakerId = key;
				speakerList.add(speaker);
			}
		}
		ttsInfo.speakers = speakerList;
		ttsInfo.hasSpeakers = speakerList.size() > 0;
		ttsInfo.supportAddSpeaker = ttsApi.isSupportAddSpeaker(true);
		ttsInfo.useSystemTtsSetting = ttsApi.isUseSystemTtsSetting();
		ttsInfo.useCustomTtsSetting = !ttsApi.isUseSystemTtsSetting();
		if (infoUpdateListener != null) {
			infoUpdateListener.onTtsInfoUpdated(ttsInfo);
		}
	}
	
	private TtsInitListener ttsInitListener = new TtsInitListener() {
		@Override
		public void onInit(int status) {
			// Callbacks that arrive after the activity is invalid are dropped, so initialized
			// stays false and nothing plays.
			BaseActivity activity = getActivity();
			if (Utils.isActivityInvalid(activity)) {
				return;
			}
			activity.hideWait();

			// Status 0 counts as success, status 1 is ignored, and any other value is treated as a
			// failure.
			if (status == 0) {
				initialized = true;
				if(ttsApi != null){
					BookPlayerHelper.setPlaySdk(ttsApi.getType());
				}
				// An init without playWhenReady only sets the flag, so any later successful init
				// starts playback at once.
				if (playWhenReady) {
					startSpeechPlayback();
				} else {
					playWhenReady = true;
				}
				if (finishListener != null) {
					finishListener.onTtsInited();
				}
				refreshTtsInfo();
			} else if (status != 1) {
				new StringBuilder().append("init speak error : ").append(status);
				// On failure the engine is destroyed, then finishListener and the player's
				// listeners are told through onTtsInitFailed and code 1026.
				if (ttsApi != null) {
					ttsApi.destroy();
				}
				if (finishListener != null) {
					finishListener.onTtsInitFailed();
				}
				notifyListener(1026);
			}
		}
	};
	
	private void startSpeechPlayback() {
		// Returns silently before a successful init, when no engine is attached, or when playData
		// is null or its text is empty.
		if (!initialized)
			return;
		if (ttsApi != null) {
			if (playData != null
					&& !TextUtils.isEmpty(playData.text.toString())) {
				this.playState = 2;
				ttsApi.setOffLine(false);
				ttsApi.setSpeaker(speakerId);
				// Speed is passed as a decimal string, so a speed of 50 becomes "50"; pitch is
				// always "50".
				ttsApi.setSpeakSpeed("" + getSpeed());
				ttsApi.setSpeakPitch("50");
				// Starts non-zero so that an exception from startSpeaking is handled like a failed
				// start.
				int result = 2;
				try {
					result = ttsApi.startSpeaking(playData.getText(), ttsListener2);
				} catch (Exception e) {
					com.tormelin.commonlib.utils.Log.s(e);
				}
				if (result != 0) {
					new StringBuilder().append("start speak error : ").append(result);
					if (ttsApi != null) {
						ttsApi.destroy();
					}
					// At retryCount 0 or 1 the engine is created again; the third consecutive
					// failure, at count 2, reports 1026 instead.
					if (retryCount < 2) {
						try {
							createTtsApi();
						} catch (Exception e) {
							com.tormelin.commonlib.utils.Log.s(e);
						}
						retryCount++;
					} else {
						notifyListener(1026);
					}
				} else {
					retryCount = 0;
				}
			}
		}
	}
	
	/**
	 * Forwards TTS engine callbacks to the player listener on the UI thread.
	 */
	private TtsListener ttsListener2 = new TtsListener() {
		@Override
		public void onSpeakBegin() {
			Log.d("======================onSpeakBegin=");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ttsListener != null) {
						ttsListener.onSpeakBegin();
					}
				}
			});
		}

		@Override
		public void onSpeakProgress(final int percent, final int beginPos, final int endPos) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ttsListener != null) {
						ttsListener.onSpeakProgress(percent, beginPos, endPos);
					}
				}
			});
		}

		@Override
		public void onBufferProgress(final int percent, final int beginPos, final int endPos, final String info) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ttsListener != null) {
						ttsListener.onBufferProgress(percent, beginPos, endPos, info);
					}
				}
			});
		}

		// The toast and setPlayState(1) run on the calling thread before the hop to the UI thread.
		// Network errors show a localized message, and other errors show the engine's own text.
		@Override
		public void onSpeakError(final TtsError error) {
			Log.d("======================onSpeakError=");
			if (error.code == TtsError.ERROR_NETWORK) {
				ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.no_net_toast));
			} else {
				ToastHelper.showShortTextRaw(error.message);
			}
			setPlayState(1);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ttsListener != null) {
						// Exceptions from the listener are logged so they don't escape the posted
						// runnable.
						try {
							ttsListener.onSpeakError(error);
						} catch (Exception e) {
							com.tormelin.commonlib.utils.Log.s(e);
						}
					}
				}
			});
		}

		@Override
		public void onSpeakPaused() {
			Log.d("======================onSpeakPaused=");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ttsListener != null) {
						ttsListener.onSpeakPaused();
					}
				}
			});
		}

		@Override
		public void onSpeakResumed() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ttsListener != null) {
						ttsListener.onSpeakResumed();
					}
				}
			});
		}

		@Override
		public void onSpeakCompleted() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ttsListener != null) {
						try {
							ttsListener.onSpeakCompleted();
						} catch (Exception e) {
							com.tormelin.commonlib.utils.Log.s(e);
						}
					}
				}
			});
		}
	};

	/**
	 * Clears initialized even when no engine is attached, so startSpeechPlayback waits for the
	 * next successful init.
	 */
	private void releaseTtsApi() {
		if (ttsApi != null) {
			ttsApi.stopSpeaking();
			ttsApi.destroy();
			ttsApi = null;
		}
		initialized = false;
	}

	@Override
	public void setSpeed(int speed) {
		BookPlayerHelper.setPlaySpeed(speed);
		this.speed = speed;
	}
	

	public void requestAddMoreSpeaker() {
		if (ttsApi != null) {
			ttsApi.requestAddMoreSpeaker(activity);
		}
	}
	
	public void createTtsApi() {
		if (ttsApi != null) {
			ttsApi.create(getActivity(), ttsInitListener);
		}
	}
	
	@Override
	public void play() {
		Log.d("======================beginPlay=");
		startSpeechPlayback();
	}

	@Override
	public void stop() {
	}
	
	@Override
	public void pause() {
		Log.d("======================cancelPlay=");
		// Stops speech rather than pausing it, then calls playData.clear().
		playState = 0;
		if (ttsApi != null) {
			ttsApi.stopSpeaking();
		}
		if (playData != null) {
			playData.clear();
		}
	}

	public void setSpeaker(TtsSpeaker ttsSpeaker) {
		// Needs an attached engine. The display name goes to BookPlayerHelper under the engine
		// type, and the id is stored for later starts as well as applied now.
		BookPlayerHelper.setOnlineRoleName(ttsApi.getType(), false, ttsSpeaker.displayName);
		this.speakerId = ttsSpeaker.speakerId;
		ttsApi.setSpeaker(ttsSpeaker.speakerId);
	}

	public void attachTtsApi(TtsApi api) {
		// Any earlier engine is stopped and destroyed first; a null api leaves the player with no
		// engine and uninitialized. The locale is set before create is called.
		releaseTtsApi();
		this.ttsApi = api;
		if(null != api){
			ttsApi.setLocal(LanguageUtils.resolveLocale(activity));
			api.create(activity, ttsInitListener);
		}
		
	}

	@Override
	public boolean canSeek() {
		try {
			return ttsApi.isServiceInstalled();
		} catch (NullPointerException e) {
			com.tormelin.commonlib.utils.Log.s(e);
		}
		return false;
	}

	@Override
	public void close(boolean kill) {
		releaseTtsApi();
		if (kill) {
			detach();
		}
		finishListener = null;
	}

	@Override
	public void destroy() {
		Log.d("======================pausePlay=");
		// Sets state 3 and pauses speech without releasing the engine; start resumes it with state
		// 2.
		playState = 3;
		if (ttsApi != null) {
			ttsApi.pauseSpeaking();
		}
	}

	@Override
	public void start() {
		Log.d("======================resumePlay=");
		playState = 2;
		if (ttsApi != null) {
			ttsApi.resumeSpeaking();
		}
	}

	@Override
	public int getSpeed() {
		return speed;
	}

	public TtsApi getTtsApi() {
		return ttsApi;
	}

	public TtsInfo getTtsInfo() {
		return ttsInfo;
	}

	public void setInfoUpdateListener(TtsInfoUpdateListener infoUpdateListener) {
		this.infoUpdateListener = infoUpdateListener;
	}
	
	/**
	 * Rebuilds TtsInfo and pushes it to infoUpdateListener, if one is set.
	 */
	public void publishTtsInfo() {
		refreshTtsInfo();
	}
}

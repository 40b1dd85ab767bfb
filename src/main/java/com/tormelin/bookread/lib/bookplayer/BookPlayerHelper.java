/*
 * Static accessors for playback settings in the "setting" SharedPreferences from SpApi.instance.
 * Each getter reads one key with a fixed default, and each setter writes one key and commits
 * synchronously, except setOnlineRoleName, which uses apply and writes in the background.
 * migrateLegacySettings converts an older key, and resetPlaySettings restores three values.
 */
package com.tormelin.bookread.lib.bookplayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.apilib.db.SpApi;

public class BookPlayerHelper {
	/**
	 * 在线播放
	 */
	public static final int PLAY_MODE_ONLINE = 0;
	
	/**
	 * 本地播放
	 */
	public static final int PLAY_MODE_LOCAL = 1;
	
	/**
	 * 模拟朗读默认类型
	 */
	public static final int SIMULATE_TYPE_DEFAULT = 1;
	
	/**
	 * 模拟朗读类型
	 */
	public static final int SIMULATE_TYPE_ALT = 2;
	
	/**
	 * 默认播放模式 
	 */
	private static final int DEFAULT_PLAY_MODE = 0;
	
	/**
	 * 默认播放器索引
	 */
	private static final int DEFAULT_PLAYER_INDEX = 0;
	
	/**
	 * 默认播放速度
	 */
	private static final int DEFAULT_SPEED = 50;
	
	private static final String PREF_NAME = "setting";
	
	/**
	 * These names are keys of stored data; renaming one loses values saved under the old name.
	 */
	private static final String KEY_PLAY_MODE = "bookPlayMode"; 
	
	private static final String KEY_PLAY_SDK = "bookPlaySdk";
	
	private static final String KEY_PLAY_SPEED  = "bookPlaySpeed";
	
	private static final String KEY_PLAYER_INDEX = "bookPlayerIndex";
	
	private static final String KEY_SIMULATE_TYPE = "bookPlaySimulateType";
	
	/**
	 * 在线朗读音色
	 */
	public static final String DEFAULT_ROLE_VALUE = "0";
	
	private static final String KEY_ONLINE_ROLE_NAME = "bookPlayOnlineRoleName"; 
	
	/**
	 * Only static members, so no instances are made.
	 */
	private BookPlayerHelper() {
	}
	
	/**
	 * -200 marks "no legacy value": when bookPlayLocal holds anything else, the simulate type is
	 * reset to the default and the stored play mode is rewritten, 0 to PLAY_MODE_ONLINE and 257 to
	 * PLAY_MODE_LOCAL, other values left alone. The marker is written back on every call, so later
	 * calls skip the conversion, and the class lock keeps two calls from interleaving.
	 */
	public static synchronized void migrateLegacySettings(Context context) {
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		int legacyPlayLocal = sp.getInt("bookPlayLocal", -200);
        if (legacyPlayLocal != -200){
        	int play_mode = getPlayMode();
    		setSimulateType(SIMULATE_TYPE_DEFAULT);
    		if (play_mode == 0){
    			setPlayMode(BookPlayerHelper.PLAY_MODE_ONLINE);
    		} else if (play_mode == 257){
    			setPlayMode(BookPlayerHelper.PLAY_MODE_LOCAL);
    		}  
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("bookPlayLocal", -200);
        editor.commit();
    }
	
	public static int getPlayMode(){
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		return sp.getInt(KEY_PLAY_MODE, DEFAULT_PLAY_MODE);
	}
	
	/**
	 * Gives -1 when the key is absent.
	 */
	public static int getPlaySdk(){
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		return sp.getInt(KEY_PLAY_SDK, -1);
	}
	
	public static int getSimulateType(){
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		return sp.getInt(KEY_SIMULATE_TYPE, SIMULATE_TYPE_DEFAULT);
	}
	
	public static int getPlaySpeed(){
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		return sp.getInt(KEY_PLAY_SPEED, DEFAULT_SPEED);
	}
	
	public static int getPlayerIndex(){
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		return sp.getInt(KEY_PLAYER_INDEX, DEFAULT_PLAYER_INDEX);
	}
	
	/**
	 * The key combines SDK type and online flag: sdkType 3 with online true reads
	 * bookPlayOnlineRoleName_3_1, and an absent key gives an empty string.
	 */
	public static String getOnlineRoleName(int sdkType, boolean online){
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		return sp.getString(KEY_ONLINE_ROLE_NAME+"_"+sdkType+"_"+ (online ? 1:0), "");
	}
	
	public static void setPlayMode(int mode){
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(KEY_PLAY_MODE, mode);
		editor.commit();
	}
	
	public static void setPlaySdk(int sdk){
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(KEY_PLAY_SDK, sdk);
		editor.commit();
	}
	
	public static void setSimulateType(int type){
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(KEY_SIMULATE_TYPE, type);
		editor.commit();
	}
	
	public static void setPlaySpeed(int speed){
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(KEY_PLAY_SPEED, speed);
		editor.commit();
	}
	
	public static void setPlayerIndex(int index){
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(KEY_PLAYER_INDEX, index);
		editor.commit();
	}
	
	/**
	 * apply returns before the value reaches disk, unlike the commit used by the other setters.
	 */
	public static void setOnlineRoleName(int sdkType, boolean online, String roleName) {
		SharedPreferences sp = SpApi.instance.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_ONLINE_ROLE_NAME+"_"+sdkType+"_"+(online ? 1:0), roleName);
		editor.apply();
	}
	
	/**
     * 重置播放模式、播放器索引和播放速度为默认值
     */
	public static void resetPlaySettings(){
		// Three separate commits; simulate type, SDK and role names keep their values.
		setPlayMode(DEFAULT_PLAY_MODE);
		setPlayerIndex(DEFAULT_PLAYER_INDEX);
		setPlaySpeed(DEFAULT_SPEED);
	}
}

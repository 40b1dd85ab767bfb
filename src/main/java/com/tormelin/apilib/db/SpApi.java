package com.tormelin.apilib.db;

import android.content.SharedPreferences;

/**
 * Key-value store front: {@link #instance} is the implementation the app sets at start
 * (SpFactory.init); INSTANCE and Companion are the other names callers use, and forward to it.
 */
public abstract class SpApi {
    public static SpApi instance;
    public static final SpApi INSTANCE = new Forward();
    public static final SpApi Companion = INSTANCE;

    public abstract SharedPreferences getSharedPreferences(String name);

    public abstract SharedPreferences getSharedPreferences(String name, int mode);

    public abstract void putBoolean(String name, String key, boolean value);

    public abstract void putInt(String name, String key, int value);

    public abstract void putString(String name, String key, String value);

    public SharedPreferences getPreferences(String name) {
        return getSharedPreferences(name);
    }

    private static final class Forward extends SpApi {
        @Override
        public SharedPreferences getSharedPreferences(String name) {
            return instance.getSharedPreferences(name);
        }

        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) {
            return instance.getSharedPreferences(name, mode);
        }

        @Override
        public void putBoolean(String name, String key, boolean value) {
            instance.putBoolean(name, key, value);
        }

        @Override
        public void putInt(String name, String key, int value) {
            instance.putInt(name, key, value);
        }

        @Override
        public void putString(String name, String key, String value) {
            instance.putString(name, key, value);
        }
    }
}

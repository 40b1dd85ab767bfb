package com.tormelin.reader.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request fields such as passwords: DES (ECB, PKCS5 padding) keyed with the key's UTF-8
 * bytes cut or zero-padded to 8, given as Base64 without line breaks.
 */
public class EncryptUtils {

    private static final EncryptUtils INSTANCE = new EncryptUtils();

    public static EncryptUtils getInstance() {
        return INSTANCE;
    }

    private Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
        return cipher;
    }

    /** The encrypted text, or "" when text is null or cannot be encrypted. */
    public String encrypt(String key, String text) {
        if (text == null) {
            return "";
        }
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}

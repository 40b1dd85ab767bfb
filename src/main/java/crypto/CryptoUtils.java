package crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes and encrypts the pay API's key material: encode is Base64 without line breaks; encrypt
 * is AES under the configured transformation, keyed with the first 16 bytes of the hex key.
 */
public class CryptoUtils {
    private static String config = "AES/ECB/PKCS5Padding";

    public static String getConfig() {
        return config;
    }

    public static void setConfig(String transformation) {
        config = transformation;
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] encrypt(byte[] data, String hexKey) throws Exception {
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance(config);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}

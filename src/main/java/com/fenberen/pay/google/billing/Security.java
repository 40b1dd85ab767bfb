package com.fenberen.pay.google.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed by the store with the key of this app's store account.
 */
public class Security {
    /**
     * The store's public key of this app (Base64 of its X.509 form); the purchase screen sets it
     * from google_base64EncodedPublicKey.
     */
    public static String BASE_64_ENCODED_PUBLIC_KEY = "";

    /**
     * True only when the signature (Base64) of signedData verifies with the key as SHA1withRSA.
     * An empty or unreadable key, data or signature is false.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}

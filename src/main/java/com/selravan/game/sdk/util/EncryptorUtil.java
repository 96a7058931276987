/*
 * Turns short strings into AES ciphertext encoded as unpadded Base64, and back again.
 * getEncryptString and getDecryptedString share one device-local key. generateKey reads a random
 * UUID from private preferences, creating and storing it on first use, hashes it with SHA-1 and
 * keeps the first 16 bytes as an AES-128 key, so both calls must see the same stored ID. The
 * public two-argument decrypt takes its key text from the caller instead. Crypto failures are
 * printed and reported as null rather than thrown.
 */
package com.selravan.game.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("WeakerAccess")
public final class EncryptorUtil {

    private static final String KEY_ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    /**
     * The key's bytes in the platform charset serve as both key and IV, so the key must encode to
     * exactly 16 bytes. Otherwise init throws, the exception is caught and null is returned.
     * Malformed Base64 raises IllegalArgumentException, which this catch does not cover.
     */
    public static String decrypt(String base64Src, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), KEY_ALGORITHM);
            IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = Base64.decode(base64Src, Base64.NO_PADDING);
            byte[] original = cipher.doFinal(encrypted);

            return new String(original);
        } catch (GeneralSecurityException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @SuppressLint("GetInstance")
    private static byte[] decrypt(byte[] strToDecrypt, Key key) {
        try {
            Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(strToDecrypt);
        } catch (GeneralSecurityException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @SuppressLint("GetInstance")
    private static byte[] encrypt(byte[] strToEncrypt, Key key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(strToEncrypt);
    }

    private static Key generateKey(Context context) {
        try {

            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // An absent ID reads as an empty string. isEmpty also treats stored text such as
            // "null" as absent, so that text is replaced with a fresh UUID.
            String keyId = prefs.getString(PREF_KEY_SAVED_ID, "");

            if (SelravanUtil.isEmpty(keyId)) {
                keyId = UUID.randomUUID().toString();
                // If this ID is lost or cleared, a new one is made and strings encrypted earlier
                // no longer decrypt to their original text.
                prefs.edit().putString(PREF_KEY_SAVED_ID, keyId).apply();
            }

            byte[] keyBytes = keyId.getBytes("UTF-8");
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            keyBytes = sha.digest(keyBytes);

            // SHA-1 yields 20 bytes, and only bytes 0 to 15 are used, giving a 128-bit key.
            return new SecretKeySpec(keyBytes, 0, 128 / 8, KEY_ALGORITHM);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static final String PREF_NAME = "SaveLoginInfo";
    private static final String PREF_KEY_SAVED_ID = "saveId";

    public static String getEncryptString(Context context, String input) {
        String encodeString = null;
        if (!SelravanUtil.isEmpty(input)) {
            Key secretKey = EncryptorUtil.generateKey(context);
            try {
                byte[] encrypted = EncryptorUtil.encrypt(input.getBytes(), secretKey);
                encodeString = Base64.encodeToString(encrypted, Base64.NO_PADDING);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        return encodeString;
    }

    public static String getDecryptedString(Context context, String base64Src) {
        if (!SelravanUtil.isEmpty(base64Src)){
            Key secretKey = EncryptorUtil.generateKey(context);
            try {
                byte[] decodeString = Base64.decode(base64Src, Base64.NO_PADDING);
                byte[] decrypt = EncryptorUtil.decrypt(decodeString, secretKey);
                if (decrypt != null) {
                    return new String(decrypt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }

}

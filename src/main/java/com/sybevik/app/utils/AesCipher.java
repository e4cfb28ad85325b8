/*
 * Encrypts and decrypts text as Base64 strings with AES in CBC mode and PKCS5 padding. The public
 * methods wrap the private cipher helpers. For encryption, text is UTF-8 encoded, encrypted, then
 * Base64 encoded; decryption runs the same path in reverse. Every failure becomes a null return
 * instead of an exception.
 */
package com.sybevik.app.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static byte[] encryptAes(String ivString, String keyString, byte[] data) throws Exception {
        // The key bytes come from the string's platform-default encoding, and AES accepts only 16,
        // 24 or 32 bytes, so any other length makes cipher.init throw.
        SecretKeySpec key = new SecretKeySpec(keyString.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // CBC needs a 16-byte IV, so the IV string must encode to exactly 16 bytes or init throws.
        IvParameterSpec iv = new IvParameterSpec(ivString.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(data);
    }

    private static byte[] decryptAes(String ivString, String keyString, byte[] data) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyString.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(ivString.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(data);
    }

    public static String decryptBase64WithKey(String key, String base64String) {
        try {
            byte[] raw = Base64.decode(base64String, Base64.DEFAULT);
            byte[] decodedData = decryptAes("AES_KEY_16_BYTES", key, raw);
            // trim removes leading and trailing whitespace from the plaintext, so text that began
            // or ended with spaces or newlines does not come back exactly as it was.
            return (new String(decodedData, "utf-8")).trim();
        } catch (Exception ex) {
            // Bad Base64, a wrong key or a padding mismatch all land here and return null, which
            // callers must handle.
            return null;
        }
    }

    public static String encryptBase64WithKey(String key, String text) {
        try {
            byte[] encodedData = encryptAes("AES_KEY_16_BYTES", key, text.getBytes("utf-8"));
            // Base64.DEFAULT wraps lines and ends with a newline; trim drops only the outer
            // whitespace, and decoding accepts the inner breaks.
            return Base64.encodeToString(encodedData, Base64.DEFAULT).trim();
        } catch (Exception ex) {
            return null;
        }
    }

    public static String decryptBase64(String base64String) {
        // The same literal serves as both key and IV here.
        return decryptBase64WithKey("AES_KEY_16_BYTES", base64String);
    }

    public static String encryptBase64(String text) {
        return encryptBase64WithKey("AES_KEY_16_BYTES", text);
    }
}

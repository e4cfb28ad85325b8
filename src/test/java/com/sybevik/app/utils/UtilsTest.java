/*
 * Checks two helpers: the AES with Base64 round trip, and dp-to-pixel conversion.
 */
package com.sybevik.app.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void aesRoundTripsAndRejectsWhatDoesNotDecrypt() {
        // The text includes a non-ASCII character, so the round trip covers more than plain ASCII.
        String text = "[{\"type\":\"1\",\"url\":\"http://127.0.0.1/页\"}]";
        String sealed = AesCipher.encryptBase64(text);
        assertNotEquals(text, sealed);
        assertEquals(text, AesCipher.decryptBase64(sealed));
        // Input that is not valid ciphertext yields null rather than an exception.
        assertNull(AesCipher.decryptBase64("plain text"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPxScalesByDensity() {
        // xhdpi density is 2.0, so 10.4 dp gives 20.8 px, which rounds to 21; truncating would
        // give 20.
        assertEquals(21, AppUtils.dpToPx(RuntimeEnvironment.getApplication(), 10.4f));
    }
}

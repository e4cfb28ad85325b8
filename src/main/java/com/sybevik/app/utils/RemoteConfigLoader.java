/*
 * Downloads config text over HTTP on a new background thread, decrypts it with AesCipher and
 * passes the plaintext to the callback. The callback runs on that background thread, not the main
 * thread, so it must not touch views directly. A successful download passes the decrypted text,
 * which is itself null when decryption fails. Network or other errors pass null.
 */
package com.sybevik.app.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class RemoteConfigLoader {

    public interface ConfigCallback {
        void onConfigLoaded(String info);
    }

    public static void fetchConfig(final String url, final ConfigCallback configCallback) {
        new Thread() {
            public void run() {
                super.run();
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                HttpURLConnection connection = null;
                try {
                    // This built-in default is used only when the caller passes a null or empty
                    // URL.
                    String targetUrl = "http://203.0.113.1:8080/cfg/test_cfg.json";
                    if (!TextUtils.isEmpty(url)) {
                        targetUrl = url;
                    }
                    connection = (HttpURLConnection) new URL(targetUrl).openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so the Base64 body is joined into a single
                    // string before decoding, and line breaks in the payload have no effect.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    // decryptBase64 returns null on undecodable input, so the callback can get
                    // null even after a successful download.
                    notifyCallback(AesCipher.decryptBase64(result.toString()), configCallback);
                } catch (MalformedURLException e) {
                    Log.d("RemoteConfigLoader", e.toString());
                    notifyCallback(null, configCallback);
                } catch (Exception e) {
                    Log.e("RemoteConfigLoader", e.toString());
                    notifyCallback(null, configCallback);
                } finally {
                    if (connection != null) {
                        // Runs on every path, including failures, so the connection is always
                        // released once it was opened.
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }
    private static void notifyCallback(final String info, final ConfigCallback cb) {
        // A null callback is allowed, and the result is then dropped.
        if (cb != null) {
            cb.onConfigLoaded(info);
        }
    }
}

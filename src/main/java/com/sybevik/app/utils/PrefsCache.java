/*
 * Process-wide singleton over one private SharedPreferences file that holds the home page URL and
 * its type. The remote-config callback writes these values, and the splash screen reads them.
 * getInstance must run first, because it creates the static prefs and editor that all instances
 * share.
 */
package com.sybevik.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsCache {
    private static PrefsCache instance = null;
    private static Context appContext;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private PrefsCache(Context context) {
        // getInstance passes the application context, so the singleton never holds an activity.
        appContext = context;
        prefs = appContext.getSharedPreferences("stdk_sp", Context.MODE_PRIVATE);
        // A single editor is reused for every write, and each setter commits immediately.
        editor = prefs.edit();
    }

    public static PrefsCache getInstance(Context context) {
        synchronized (PrefsCache.class) {
            if (instance == null) {
                instance = new PrefsCache(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void setHomePage(String pageUrl) {
        editor.putString("home_page_key", pageUrl);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public String getHomePage() {
        // An empty result means nothing has been stored yet, and callers then fall back to
        // manifest meta-data.
        return prefs.getString("home_page_key", "");
    }

    public void setHomePageType(String type) {
        editor.putString("home_page_type_key", type);
        editor.commit();
    }

    public String getHomePageType() {
        return prefs.getString("home_page_type_key", "");
    }

}

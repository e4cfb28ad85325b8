/*
 * Sends every web view download to the system rather than downloading in the app, by opening the
 * URL with ACTION_VIEW through the given activity.
 */
package com.sybevik.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.DownloadListener;

public class WebDownloadListener implements DownloadListener {
    private Activity activity;

    public WebDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The other arguments are ignored. If no installed app can view the URI, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

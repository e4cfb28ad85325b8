package com.sybevik.app.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.sybevik.app.view.WebActivity;

/**
 * Exposed to page JavaScript. Each call opens a new WebActivity that shows the given URL under the
 * given title, and both methods ignore action, eventCode and extra.
 */
public class WebJsBridge {
    private Context context;

    public WebJsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void callAndroid(String action, String title, String url, String extra) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("WEB_TITLE", title);
        intent.putExtra("WEB_URL", url);
        // FragmentLoan passes its activity as the context, so the new screen starts in the same
        // task without extra intent flags.
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void callAndroidWithEnvent(String action, String eventCode, String title, String url, String extra) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("WEB_TITLE", title);
        intent.putExtra("WEB_URL", url);
        context.startActivity(intent);
    }
}

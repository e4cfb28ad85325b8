/*
 * Checks the web fragment inside MainActivity, WebActivity and NoheaderWebActivity. It drives the
 * WebViewClient, WebChromeClient, JavaScript bridge and download listener through the shadow of
 * the system WebView that X5 wraps. Each check reads a started Intent or the last loaded URL,
 * never a rendered page.
 */
package com.sybevik.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybevik.app.MainActivity;
import com.sybevik.app.R;
import com.sybevik.app.utils.WebJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Builds and fully sets up the screen with one string extra. The key is TARGET_URL_KEY for
     * MainActivity and WEB_URL for the web activities.
     */
    static <T extends Activity> T open(Class<T> screen, String key, String url) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, url)).setup().get();
    }

    /**
     * Unwraps the X5 view to the android.webkit.WebView it hosts, since only that has a
     * Robolectric shadow.
     */
    static WebView webViewOf(Activity activity) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.fragment_loan_webview)).getView();
    }

    private static void assertOpened(Activity from, Class<?> screen, String extra, String value) {
        // getNextStartedActivity removes the Intent it returns, so each assertion consumes one
        // started screen in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(extra));
    }

    private static void assertViewed(Activity from, String url) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(url, next.getDataString());
    }

    @Test
    public void mainScreenLoadsItsPageWithDialogSslAndWindows() {
        MainActivity main = open(MainActivity.class, "TARGET_URL_KEY", "http://127.0.0.1/main");
        WebView web = webViewOf(main);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://127.0.0.1/main", shadow.getLastLoadedUrl());
        // Pages need both JavaScript and DOM storage turned on.
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled());

        // Partial progress shows a loading dialog, and reaching 100 dismisses it.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(dialog.isShowing());

        // The one-element array lets the anonymous handler record the call. The client must call
        // cancel for an untrusted certificate.
        boolean[] cancelled = {false};
        shadow.getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://127.0.0.1/"));
        assertTrue(cancelled[0]);

        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message message = Message.obtain(new android.os.Handler(), 1, transport);
        // The client must return true and hand a new WebView back through the transport held in
        // the message.
        assertTrue(shadow.getWebChromeClient().onCreateWindow(web, false, true, message));
        // Idling delivers the message. The transport must then hold a view other than the page's
        // own.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(transport.getWebView());
        assertFalse(transport.getWebView() == web);

        // With a null URL extra, the fragment loads its default address.
        MainActivity noUrl = open(MainActivity.class, "TARGET_URL_KEY", null);
        assertEquals("http://127.0.0.1:8080/index.html", shadowOf(webViewOf(noUrl)).getLastLoadedUrl());
    }

    @Test
    public void linksGoToTheSystemOrToWebActivity() {
        MainActivity main = open(MainActivity.class, "TARGET_URL_KEY", "http://127.0.0.1/main");
        WebView web = webViewOf(main);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // tel: and .apk links go to the system as ACTION_VIEW, while other http links open a new
        // WebActivity. Each returns true, so the current page does not navigate.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"));
        assertViewed(main, "tel:123");
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/app.apk"));
        assertViewed(main, "http://127.0.0.1/app.apk");
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/next"));
        assertOpened(main, WebActivity.class, "WEB_URL", "http://127.0.0.1/next");
    }

    @Test
    public void failedLoadShowsTheShippedFailPage() throws Exception {
        MainActivity main = open(MainActivity.class, "TARGET_URL_KEY", "http://127.0.0.1/main");
        WebView web = webViewOf(main);
        // Any load error replaces the page with the fail page from assets.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://127.0.0.1/main");
        assertEquals("file:///android_asset/h5loadfail.html", shadowOf(web).getLastLoadedUrl());
        // This also proves the asset is shipped, since open throws when the file is missing.
        assertNotNull(main.getAssets().open("h5loadfail.html"));
    }

    @Test
    public void webActivityShowsTitleInHeader() {
        Intent intent = new Intent().putExtra("WEB_URL", "http://127.0.0.1/page").putExtra("WEB_TITLE", "Page title");
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebActivity has an action bar. NoheaderWebActivity gets none, so getActionBar returns
        // null there.
        assertTrue(screen.getActionBar().isShowing());
        assertEquals("Page title", screen.getActionBar().getTitle().toString());
        assertEquals("http://127.0.0.1/page", shadowOf(webViewOf(screen)).getLastLoadedUrl());
    }

    @Test
    public void noheaderWebActivityShowsPageWithoutHeader() {
        NoheaderWebActivity screen = open(NoheaderWebActivity.class, "WEB_URL", "http://127.0.0.1/page");
        assertNull(screen.getActionBar());
        assertEquals("http://127.0.0.1/page", shadowOf(webViewOf(screen)).getLastLoadedUrl());
    }

    @Test
    public void jsBridgeOpensWebActivity() {
        MainActivity main = open(MainActivity.class, "TARGET_URL_KEY", "http://127.0.0.1/main");
        // Page scripts reach the bridge under the name Tdyou.
        WebJsBridge bridge = (WebJsBridge) shadowOf(webViewOf(main)).getJavascriptInterface("Tdyou");
        bridge.callAndroid("open", "Offer", "http://127.0.0.1/offer", "");
        // peek leaves the Intent in place for assertOpened to consume next.
        assertEquals("Offer", shadowOf(main).peekNextStartedActivity().getStringExtra("WEB_TITLE"));
        assertOpened(main, WebActivity.class, "WEB_URL", "http://127.0.0.1/offer");
        // The event variant takes an extra event argument but opens the screen the same way.
        bridge.callAndroidWithEnvent("open", "e1", "Event", "http://127.0.0.1/event", "");
        assertEquals("Event", shadowOf(main).peekNextStartedActivity().getStringExtra("WEB_TITLE"));
        assertOpened(main, WebActivity.class, "WEB_URL", "http://127.0.0.1/event");
    }

    @Test
    public void downloadGoesToTheSystem() {
        MainActivity main = open(MainActivity.class, "TARGET_URL_KEY", "http://127.0.0.1/main");
        // Downloads reach the system the same way tel links do.
        shadowOf(webViewOf(main)).getDownloadListener()
                .onDownloadStart("http://127.0.0.1/file.zip", "agent", "attachment", "application/zip", 10);
        assertViewed(main, "http://127.0.0.1/file.zip");
    }
}

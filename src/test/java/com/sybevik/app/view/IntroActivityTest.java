/*
 * Tests the launcher flow end to end. IntroActivity shows a TextView, waits about 4 s, then opens
 * MainActivity or NoheaderWebActivity according to the cached home page type. A local HttpServer
 * serves the string in body as the remote config, and its address is injected into the URL_CONFIG
 * meta-data. The fetched and decrypted entries update PrefsCache for the next launch.
 */
package com.sybevik.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sybevik.app.MainActivity;
import com.sybevik.app.utils.AesCipher;
import com.sybevik.app.utils.PrefsCache;
import com.sybevik.app.utils.RemoteConfigLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Only the second entry carries the umengkey the tests expect to match. Picking the first
     * would store type 0 and the /x URL.
     */
    private static final String ENTRIES = "[{\"umengkey\":\"other\",\"umengchannel\":\"local\",\"type\":\"0\",\"url\":\"http://127.0.0.1/x\"},"
            + "{\"umengkey\":\"sybevik-local\",\"umengchannel\":\"local\",\"type\":\"1\",\"url\":\"http://127.0.0.1/home\"}]";
    private HttpServer server;
    /**
     * It is volatile because the server's handler thread reads it while the test thread writes it.
     */
    private volatile String body;

    @Before
    public void setUp() throws Exception {
        // Clears the PrefsCache singleton by reflection, so each test starts with a fresh cache
        // rather than one bound to an earlier test's application.
        Field instance = PrefsCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Port 0 lets the OS pick a free port, which is read back below to build the config URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cfg", exchange -> {
            // Every request reads body, so each test sets it before launching.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Puts this server's address into the package meta-data, so the app fetches its config
        // from here.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.sybevik.app").applicationInfo.metaData
                .putString("URL_CONFIG", "http://127.0.0.1:" + server.getAddress().getPort() + "/cfg/test_cfg.json");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Intent launch() {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(shadowOf(intro).getContentView() instanceof TextView);
        // IntroActivity must still be open after 3 s of simulated time and finished after 1 s
        // more, which pins its delay between 3 and 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(intro.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(intro.isFinishing());
        return shadowOf(intro).getNextStartedActivity();
    }

    private PrefsCache launchWithConfig(String config) throws Exception {
        body = config;
        launch();
        // The config loader runs on threads whose class name starts with RemoteConfigLoader's,
        // which also covers nested classes. Joining each for up to 5 s waits for the fetch and the
        // store before PrefsCache is read.
        for (Thread loader : Thread.getAllStackTraces().keySet()) {
            if (loader.getClass().getName().startsWith(RemoteConfigLoader.class.getName())) {
                loader.join(5000);
            }
        }
        return PrefsCache.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launchOpensTheHomePageByItsType() {
        // An empty body gives no usable config, so the empty default type opens MainActivity at
        // its built-in address.
        body = "";
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/index.html", main.getStringExtra("TARGET_URL_KEY"));

        // Type 1 with a cached home page switches the next launch to NoheaderWebActivity on that
        // URL.
        PrefsCache.getInstance(RuntimeEnvironment.getApplication()).setHomePageType("1");
        PrefsCache.getInstance(RuntimeEnvironment.getApplication()).setHomePage("http://127.0.0.1/cached");
        Intent web = launch();
        assertEquals(NoheaderWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/cached", web.getStringExtra("WEB_URL"));

        // Going back and destroying the activity within the delay must cancel the pending start,
        // so nothing opens even after 4 s.
        ActivityController<IntroActivity> left = Robolectric.buildActivity(IntroActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void remoteConfigIsStoredAndFollowedByTheNextLaunch() throws Exception {
        // The served body is the Base64 AES ciphertext of ENTRIES.
        PrefsCache prefs = launchWithConfig(AesCipher.encryptBase64(ENTRIES));
        assertEquals("1", prefs.getHomePageType());
        assertEquals("http://127.0.0.1/home", prefs.getHomePage());
        // This second launch reads what the first one stored.
        Intent next = launch();
        assertEquals(NoheaderWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/home", next.getStringExtra("WEB_URL"));
    }

    @Test
    public void badOrUnmatchedConfigStoresNothing() throws Exception {
        // With no matching entry, or with a body that does not decrypt, the type stays empty.
        assertEquals("", launchWithConfig(AesCipher.encryptBase64(ENTRIES.replace("sybevik-local", "nobody"))).getHomePageType());
        // No reset runs between the two calls in this test. That does not matter here, because the
        // first call stored nothing.
        assertEquals("", launchWithConfig("not encrypted").getHomePageType());
    }
}

/*
 * Runs one real start-up in the JVM. It builds IntroActivity, waits until it finishes, then builds
 * whatever activity its startActivity named. Finally it prints the URL that the system WebView
 * wrapped by X5 last loaded.
 */
package com.sybevik.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sybevik.app.view.IntroActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with Robolectric standing in for the phone: the launcher
 * IntroActivity runs for 4 s of real time (its remote config may arrive meanwhile), then the screen
 * that it opens is started and what it shows is printed. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        System.out.println("Started " + intro.getLocalClassName());
        // Forty rounds of 100 ms give the 4 s cap, and the loop exits early once IntroActivity
        // finishes.
        for (int i = 0; i < 40 && !intro.isFinishing(); i++) {
            // The real sleep gives the background config thread time to run while the main looper
            // clock is advanced in step.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // This is null if IntroActivity started nothing, and then the next line throws
        // NullPointerException.
        Intent next = shadowOf(intro).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Under Robolectric the X5 WebView hosts an android.webkit.WebView, which getView returns.
        // Only that view has a shadow that records the last loaded URL.
        WebView webView = screen.findViewById(R.id.fragment_loan_webview);
        System.out.println("IntroActivity finished: " + intro.isFinishing() + "; it opened "
                + screen.getLocalClassName() + " with " + next.getExtras() + "; its X5 WebView loaded "
                + shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
    }
}

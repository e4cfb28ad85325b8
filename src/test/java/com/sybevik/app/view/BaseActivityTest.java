/*
 * Exercises BaseActivity's shared behaviour through WebActivity. It covers the static transition
 * animations used on open and on finish, the swallowed long-press of the menu key, ignored empty
 * toasts, and finishAll closing every live screen.
 */
package com.sybevik.app.view;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private static ActivityController<WebActivity> screen() {
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("WEB_URL", "http://127.0.0.1/page")).setup();
    }

    @Test
    public void baseKeepsTheStackAnimatesSwallowsMenuAndToasts() {
        // The setting is static, so it holds for every later BaseActivity in this process. It is
        // set before building so the open animation applies.
        BaseActivity.setTransitionAnims(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        ActivityController<WebActivity> first = screen();
        ShadowActivity shadow = shadowOf(first.get());
        assertEquals(android.R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(android.R.anim.fade_out, shadow.getPendingTransitionExitAnimationResourceId());
        // A pause and resume round trip comes before finishAll, so the check covers a screen that
        // has been through the lifecycle.
        first.pause().resume();

        // Repeat count 1 plus FLAG_LONG_PRESS marks a long press. Returning true means the key
        // event was consumed.
        KeyEvent longMenu = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS);
        assertTrue(first.get().onKeyDown(KeyEvent.KEYCODE_MENU, longMenu));

        // An empty message shows no toast at all, so the count stays 0.
        first.get().showToast("");
        assertEquals(0, ShadowToast.shownToastCount());
        first.get().showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        WebActivity second = screen().get();
        assertFalse(first.get().isFinishing());
        // This is called on second, yet first finishes too, so the screens are tracked across
        // instances.
        second.finishAll();
        assertTrue(first.get().isFinishing() && second.isFinishing());
        // Finishing applies the second animation pair, which is read here through first's shadow.
        assertEquals(android.R.anim.slide_in_left, shadow.getPendingTransitionEnterAnimationResourceId());
    }
}

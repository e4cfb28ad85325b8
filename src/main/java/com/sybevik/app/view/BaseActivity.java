/*
 * Base for the app's activities. It keeps a static list of live activities, counts resumes,
 * forwards resume and pause to the analytics agent, and applies optional transition animations.
 * The animations are one-shot static settings: setTransitionAnims stores them, the next onCreate
 * copies them into the instance and clears the statics, onAttachedToWindow plays the enter pair,
 * and finish plays the leave pair.
 */
package com.sybevik.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class BaseActivity extends FragmentActivity {

    // Activity List
    private static LinkedList<Activity> activityStack = new LinkedList<Activity>();
    private long lastBackPressTime = 0;
    private boolean started = false;

    //create/finish anim
    private static int createEnterAnim = 0;
    private static int createExitAnim = 0;
    private static int finishEnterAnim = 0;
    private static int finishExitAnim = 0;

    /**
     * Per-instance copies, each consumed once; zero means the default system transition.
     */
    private int enterAnim = 0;
    private int exitAnim = 0;
    private int leaveEnterAnim = 0;
    private int leaveExitAnim = 0;

    //variable to track resume/pause from background
    private static int resumeCount = 0;
    /**
     * Private and never set to false in this class, so popActivity calls onAppExit whenever the
     * list becomes empty.
     */
    private static boolean firstLaunch = true;

    private static LinkedList<Activity> pendingActivities = new LinkedList<Activity>();

    @Override
    protected void onResume() {
        super.onResume();
        // Incremented here and decremented in onPause, so a value above zero means one of these
        // activities is in the foreground.
        resumeCount++;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumeCount--;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass instance joins the static list here and leaves it in onDestroy.
        pushActivity(this);

        //create/finish anim
        if (createEnterAnim != 0 || createExitAnim != 0) {
            enterAnim = createEnterAnim;
            exitAnim = createExitAnim;
        }
        if (finishEnterAnim != 0 || finishExitAnim != 0) {
            leaveEnterAnim = finishEnterAnim;
            leaveExitAnim = finishExitAnim;
        }
        // Clearing the statics makes one setTransitionAnims call apply only to the next activity
        // created; later ones get the default transition.
        setTransitionAnims(0, 0, 0, 0);
    }

    @Override
    protected void onDestroy() {
        popActivity(this);
        super.onDestroy();
    }

    public static synchronized void pushActivity(Activity activity) {
        // Removing first keeps each activity in the list at most once, and a re-pushed activity
        // moves to the end.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public static synchronized void popActivity(Activity activity) {
        activityStack.remove(activity);
        // When the last activity leaves, onAppExit runs with the application context, which stays
        // valid after the activity is destroyed.
        if (activityStack.isEmpty()) {
            if (firstLaunch) {
                onAppExit(activity.getApplicationContext());
            } else {
                firstLaunch = true;
            }
        }
    }

    /**
     * Empty hook, called from popActivity when the list empties.
     */
    public static void onAppExit(Context context) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes a long press of the Menu key; all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置activity载入/finish动画
     *
     * @param enterAnim   启动进入动画
     * @param exitAnim    启动离开动画
     * @param leaveAnimIn finish动画进入
     * @param leaveAnimEx finish动画离开
     */
    public static void setTransitionAnims(int enterAnim, int exitAnim, int leaveAnimIn, int leaveAnimEx) {
        createEnterAnim = enterAnim;
        createExitAnim = exitAnim;
        finishEnterAnim = leaveAnimIn;
        finishExitAnim = leaveAnimEx;
    }

    @Override
    public void onAttachedToWindow() { // 当界面可见时处理动画
        super.onAttachedToWindow();
        if (enterAnim != 0 || exitAnim != 0) {
            // Plays the stored enter pair on the first attach, then zeroes it so a later re-attach
            // does not replay it.
            overridePendingTransition(enterAnim, exitAnim);
            enterAnim = 0;
            exitAnim = 0;
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (leaveEnterAnim != 0 || leaveExitAnim != 0) {
            // Placed after super.finish() because overridePendingTransition only affects the
            // closing animation when it follows finish.
            overridePendingTransition(leaveEnterAnim, leaveExitAnim);
            leaveEnterAnim = 0;
            leaveExitAnim = 0;
        }
    }

    /**
     * 关闭所有Activity并退出程序
     */
    public void finishAll() {
        // finish only schedules destruction, and removal happens later in onDestroy, so the list
        // does not shrink while this loop indexes it.
        for (int i = 0; i < activityStack.size(); i++) {
            activityStack.get(i).finish();
        }
    }

    protected void showToast(String msg) {
        // Null or empty messages are ignored silently.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}

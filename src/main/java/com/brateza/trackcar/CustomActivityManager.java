/*
 * A single eager instance receives lifecycle callbacks for every activity once BaseApplication
 * registers it; only resume and destroy change its state, and getTopActivity reads that state.
 */
package com.brateza.trackcar;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Remembers the last resumed activity, without keeping it from being collected.
 */
public class CustomActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final CustomActivityManager instance = new CustomActivityManager();
    /**
     * Null before the first resume and after the tracked activity is destroyed.
     */
    private WeakReference<Activity> topActivity;

    private CustomActivityManager() {
    }

    public static CustomActivityManager getInstance() {
        return instance;
    }

    /** The last resumed activity, or null once it is finishing or gone. */
    public Activity getTopActivity() {
        Activity activity = topActivity == null ? null : topActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only for the tracked activity itself: when B was resumed after A, destroying A
        // later leaves B as the top activity.
        if (topActivity != null && topActivity.get() == activity) topActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

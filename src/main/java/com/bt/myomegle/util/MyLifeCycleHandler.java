/*
 * Counts resumes and pauses across all activities in static fields; the app counts as in the
 * foreground while more resumes than pauses have been seen.
 */
package com.bt.myomegle.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's resumed and paused activities to tell whether it is in the foreground.
 */
public class MyLifeCycleHandler implements Application.ActivityLifecycleCallbacks {
    private static int resumed;
    private static int paused;

    public static boolean isInForeground() {
        // For example, three resumes and two pauses give 3 > 2, so the app is in the foreground;
        // one more pause makes the counts equal and it is not. The counts only grow once this
        // handler is registered with the application.
        return resumed > paused;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

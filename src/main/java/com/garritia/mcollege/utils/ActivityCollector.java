package com.garritia.mcollege.utils;

import android.app.Activity;

import com.drarotor.library.utils.ActivityStack;

/**
 * Activity管理
 * The app-wide list of open screens, kept in the library's ActivityStack: a screen adds itself
 * when it is set up and removes itself in onDestroy.
 */
public class ActivityCollector {

    private static final ActivityStack activityStack = new ActivityStack();

    public static void addActivity(Activity activity) {
        activityStack.pushActivity(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.removeActivity(activity);
    }

}

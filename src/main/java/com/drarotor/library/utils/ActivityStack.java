/*
 * Holds activities in push order; pushing one twice stores it twice, and removing deletes only its
 * first occurrence.
 */
package com.drarotor.library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private List<Activity> activities;

    public ActivityStack() {
        activities = new ArrayList<>();
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}

/*
 * Keeps a list of Activity references that callers push and remove, and reports the last one
 * pushed as the top screen.
 */
package com.quavafen.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, the newest last.
 */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    /**
     * A plain ArrayList with no synchronization, holding strong references until remove is called.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        // Removes the first equal entry. Removing an activity that was never pushed does nothing.
        mActivities.remove(activity);
    }

    /**
     * null when no screen is open.
     */
    public Activity getTopActivity() {
        // The top is the last element of the list.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }
}

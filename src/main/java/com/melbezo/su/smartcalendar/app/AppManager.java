/*
 * Keeps a process-wide stack of live activities, so code can reach the top one or close all of a
 * class. Activities join and leave through add and remove calls, and it holds strong references
 * until they are removed.
 */
package com.melbezo.su.smartcalendar.app;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * The old version's stack of open activities.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /**
     * Held from the old base activities' onCreate until their onDestroy.
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The activity on top of the stack, or null when none is held.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes and drops every held activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Exact class match, so subclasses of cls are left open.
            if (activity.getClass().equals(cls)) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping; a later removeActivity for the same activity finds nothing and does
                // nothing.
                iterator.remove();
                activity.finish();
            }
        }
    }
}

/*
 * Static registry of open screens keyed by name, so a later screen can finish one of them by name
 * or all of them with backToHome.
 */
package com.evvinia.tonglianqianbao.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Screens registered by name so that a later screen of the same flow can close them. */
public class ActivityManage {

    /**
     * Keeps insertion order; adding under a name already present replaces the held activity
     * without finishing it.
     */
    private static final Map<String, Activity> ACTIVITIES = new LinkedHashMap<>();

    public static void addActivity(String name, Activity activity) {
        ACTIVITIES.put(name, activity);
    }

    public static void removeActivity(String name) {
        ACTIVITIES.remove(name);
    }

    public static void finishActivityByName(String name) {
        Activity activity = ACTIVITIES.remove(name);
        if (activity != null) {
            activity.finish();
        }
    }

    /** Closes every registered screen, leaving the home screen under them. */
    public static void backToHome() {
        // Loops over a copy, so a removal from the map meanwhile cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(ACTIVITIES.values())) {
            activity.finish();
        }
        ACTIVITIES.clear();
    }
}

/*
 * Keeps a static, publicly reachable list of activities that callers add and remove themselves;
 * adding the same activity twice stores it twice, and remove drops one occurrence.
 */
package com.syterex.hh.coingeneralize.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前存活的 Activity
 */
public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}

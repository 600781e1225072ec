/*
 * Keeps one static list of open activities so a single call can close them all. Screens add and
 * remove themselves, and finishAllActivity finishes each one and then empties the list.
 */
package com.example.qsd.edictionary.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

//记录打开的界面，以便一起关闭
public class APPManager {
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Clearing after the loop, not inside it, keeps the iteration over a list that does not
        // change.
        activities.clear();
    }
}

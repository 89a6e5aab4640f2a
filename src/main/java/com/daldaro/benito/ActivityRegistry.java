/*
 * Keeps each registered Activity under a number taken from Utils.nextActivityNumber, so that
 * finishAll can later close them together.
 */
package com.daldaro.benito;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class ActivityRegistry {
    HashMap<Integer, Activity> activities;
    String logTag = "*>FunActivityList";

    public ActivityRegistry() {
        activities = new HashMap<>();
    }

    public int addActivity(Activity activity) {
        int activityNum = Utils.nextActivityNumber();

        Log.d(logTag,"no:" + activityNum);
        activities.put(activityNum, activity);

        return activityNum;
    }

    public void finishAll() {
        if (activities.size() > 0) {
            // Every stored activity is finished, but its entry stays in the map afterwards.
            for (int key : activities.keySet()) {
                activities.get(key).finish();
            }
        }
    }
}

package com.talvirex.bestbus.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, oldest first, so that the pages can close one, the newest few or all.
 */
public class CacheActivity {

	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void finishSingleActivity(Activity activity) {
		activityList.remove(activity);
		activity.finish();
	}

	/**
	 * Finishes every listed activity.
	 */
	public static void finishActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * Finishes the count newest activities that are still open; those that already finished by
	 * themselves are dropped from the list first.
	 */
	public static void finishActivityByIndex(int count) {
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		for (int i = 0; i < count && !activityList.isEmpty(); i++) {
			activityList.remove(activityList.size() - 1).finish();
		}
	}
}

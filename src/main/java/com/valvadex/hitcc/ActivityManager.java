package com.valvadex.hitcc;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities: finishAll() closes them all (logout, token error); the "before"
 * list holds the chat screens that finishBefore() closes when a chat is forwarded.
 */
public class ActivityManager {
	private static List<Activity> activities = new ArrayList<Activity>();
	private static List<Activity> beforeActivities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		finish(activities);
	}

	public static void addBeforeActivity(Activity activity) {
		if (!beforeActivities.contains(activity)) {
			beforeActivities.add(activity);
		}
	}

	public static void removeBeforeActivity(Activity activity) {
		beforeActivities.remove(activity);
	}

	public static void finishBefore() {
		finish(beforeActivities);
	}

	/**
	 * Empties the list and finishes the screens it held that are not finishing yet.
	 */
	private static void finish(List<Activity> screens) {
		List<Activity> list = new ArrayList<Activity>(screens);
		screens.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}

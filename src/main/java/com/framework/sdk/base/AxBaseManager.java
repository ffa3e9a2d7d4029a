package com.framework.sdk.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Stack of the application's open activities, newest on top.
 */
public class AxBaseManager {

	private static AxBaseManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AxBaseManager() {
	}

	public static AxBaseManager getAppManager() {
		if (instance == null) {
			instance = new AxBaseManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Takes the activity off the stack and finishes it.
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		activity.finish();
	}

	/**
	 * Finishes every activity on the stack. Unless backgroundRun is true, the process then exits.
	 */
	public void AppExit(Context context, Boolean backgroundRun) {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
		if (!backgroundRun) {
			System.exit(0);
		}
	}
}

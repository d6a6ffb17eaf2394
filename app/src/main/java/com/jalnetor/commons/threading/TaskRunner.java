package com.jalnetor.commons.threading;

import com.jalnetor.commons.threads.ThreadUtils;

/**
 * Starts work on a thread of its own, named after the class that starts it (see
 * ThreadUtils.startThread), under the names these callers use.
 */
public class TaskRunner extends ThreadUtils {

	public static Thread start(Class<?> clazz, Runnable runnable) {
		return startThread(clazz, runnable);
	}

	public static Thread run(Class<?> clazz, Runnable runnable) {
		return startThread(clazz, runnable);
	}

	public static Thread execute(Class<?> clazz, Runnable runnable) {
		return startThread(clazz, runnable);
	}

	public static Thread runInBackground(Class<?> clazz, Runnable runnable) {
		return startThread(clazz, runnable);
	}

	public static Thread runInThread(Class<?> clazz, Runnable runnable) {
		return startThread(clazz, runnable);
	}
}

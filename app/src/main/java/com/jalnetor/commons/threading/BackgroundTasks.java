package com.jalnetor.commons.threading;

/**
 * TaskRunner under the name these callers use: start, run and execute put the work on a thread of
 * its own, named after the class that starts it (or unnamed).
 */
public class BackgroundTasks extends TaskRunner {

	public static Thread run(Runnable runnable) {
		return startThread(runnable);
	}
}

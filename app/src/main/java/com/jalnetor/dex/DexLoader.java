/*
 * Holds a one-time ready flag, which init sets after installing MultiDex, and a queue of tasks
 * submitted before that point. runOnceReady runs a task at once when ready and otherwise queues
 * it. markReady flips the flag once and then drains the queue on the calling thread. runOnUi puts
 * posting to the UI host behind the same gate.
 */
package com.jalnetor.dex;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DexLoader {
	private static CountDownLatch readyLatch;
	private static List<Runnable> pendingTasks;
	private static boolean ready;

	static {
		readyLatch = new CountDownLatch(1);
		pendingTasks = CommonHelpers.newArrayList();
	}

	public static void markReady() {
		Track.me("Dex", "onReady");

		// The class lock makes the flip happen once, so a second markReady returns here without
		// running the queue again.
		synchronized (DexLoader.class) {
			if (ready) {
				return;
			}

			ready = true;
			readyLatch.countDown();
		}

		// Queued tasks run outside the lock, in the order they were added, on whichever thread
		// called markReady.
		for (Runnable r : pendingTasks) {
			Track.me("Dex", "onReady, run()");
			r.run();
		}

		pendingTasks.clear();
	}

	public static void preload() {
	}

	public static void init(Context context) {
		MultiDex.install(context);
		markReady();
	}

	/**
	 * The UI post itself is wrapped, so it waits for readiness and is then handed to the host.
	 */
	public static void runOnUi(final UiHost uiHost, final Runnable runnable) {
		runOnceReady(new Runnable() {
			@Override
			public void run() {
				uiHost.ui(runnable);
			}
		});
	}

	// Runs the task right away when ready, otherwise queues it until markReady().
	public static void runOnceReady(Runnable runnable) {
		boolean runNow = false;

		synchronized (DexLoader.class) {
			if (ready) {
				runNow = true;
			} else {
				Track.me("Dex", "runOnceReady, add listener");
				pendingTasks.add(runnable);
			}
		}

		if (runNow) {
			Track.me("Dex", "runOnceReady, run()");
			runnable.run();
		}
	}
}

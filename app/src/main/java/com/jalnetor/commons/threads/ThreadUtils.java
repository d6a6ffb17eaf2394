/*
 * Starts threads that carry the caller's ServiceLocator context and keeps a weak registry of every
 * thread started here. The snapshot is captured on the calling thread and restored inside the new
 * thread before the given runnable runs, so the runnable sees the caller's services. getAllThreads
 * copies the registry while holding its lock.
 */
package com.jalnetor.commons.threads;

import com.jalnetor.commons.context.ContextSnapshot;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.StackTraceFormatter;
import com.jalnetor.commons.diagnostic.StackTraces;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class ThreadUtils {

	/**
	 * Keys are held weakly, so threads that nothing else references can drop out after garbage
	 * collection, while finished threads that are still referenced stay listed; the values are
	 * unused.
	 */
	private static WeakHashMap<Thread, Object> threadRegistry = new WeakHashMap();

	public static Thread startThread(Class<?> clazz, Runnable runnable) {
		return startNamedThread(clazz.getName(), runnable);
	}

	public static Thread startThread(Runnable runnable) {
		return startNamedThread(null, runnable);
	}

	public static Thread startNamedThread(String name, final Runnable runnable) {
		Thread.currentThread().setContextClassLoader(ThreadUtils.class.getClassLoader());
		if (Track.isEnabled("Async")) {
			List<StackTraceElement> stack = StackTraces.collectCallers(15, StackTraces.class, ThreadUtils.class);
			Track.it("ThreadUtils.start", "Async");
			Track.it(StackTraceFormatter.format(stack), "Async");
		}
		final ContextSnapshot snapshot = ServiceLocator.capture();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				ServiceLocator.restore(snapshot);
				runnable.run();
			}
		});
		// A null or empty name leaves the thread's default name, which is always the case for
		// startThread(Runnable).
		if (CommonHelpers.isNotNullOrEmpty(name)) {
			thread.setName(name);
		}
		synchronized (threadRegistry) {
			threadRegistry.put(thread, null);
		}
		thread.start();
		return thread;
	}

	public static ArrayList<Thread> getAllThreads() {
		ArrayList<Thread> list = new ArrayList();
		synchronized (threadRegistry) {
			for (Thread thread : threadRegistry.keySet()) {
				// weak keys may already have been collected
				if (thread == null) {
					continue;
				}
				list.add(thread);
			}
		}
		return list;
	}

	public static void setThreadName(Thread thread, Class<?> clazz) {
		thread.setName(clazz.getName());
	}

}

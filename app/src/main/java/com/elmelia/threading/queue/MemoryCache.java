package com.elmelia.threading.queue;

import com.jalnetor.commons.diagnostic.Track;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A CacheStore with its own worker thread: queued work waits in memory until the thread gets to
 * it. The thread is a daemon, so a queue never keeps the process alive.
 */
public class MemoryCache implements CacheStore {
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "MemoryCache");
			t.setDaemon(true);
			return t;
		}
	});

	@Override
	public void execute(final Runnable work) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					work.run();
				} catch (Exception e) {
					Track.it(e);
				}
			}
		});
	}
}

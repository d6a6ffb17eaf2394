/*
 * Checks ServiceLocator, a static facade over a Guice injector. Each of its lookup names returns
 * the same singleton, both for a bound interface and for the implementing class. A context
 * snapshot captured earlier and restored on another thread gives back the locator that was current
 * at capture time. tearDown clears the default locator, so one test's injector does not leak into
 * the next.
 */
package com.jalnetor.commons;

import static org.junit.Assert.assertSame;

import com.elmelia.AppTestRunner;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.jalnetor.commons.context.ContextSnapshot;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ServiceLocatorTest {

	public interface Store {
	}

	@Singleton
	public static class SqlStore implements Store {
	}

	@After
	public void tearDown() {
		ServiceLocator.setDefault(null);
	}

	@Test
	public void everyLookupNameGivesTheBoundSingleton() {
		ServiceLocator.init(new AbstractModule() {
			@Override
			protected void configure() {
				bind(Store.class).to(SqlStore.class);
			}
		});

		Store store = ServiceLocator.get(Store.class);
		assertSame(store, ServiceLocator.getService(Store.class));
		assertSame(store, ServiceLocator.resolve(Store.class));
		assertSame(store, ServiceLocator.locate(Store.class));
		assertSame(store, ServiceLocator.get(SqlStore.class));
	}

	@Test
	public void aRestoredSnapshotGivesTheCapturedLocatorOnAnotherThread() throws Exception {
		final ServiceLocator first = ServiceLocator.init();
		final ContextSnapshot snapshot = ServiceLocator.capture();
		// The second init replaces the current locator, so the assertion below shows that restore
		// brings back the first one.
		ServiceLocator.init();
		final ServiceLocator[] seen = new ServiceLocator[1];

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				ServiceLocator.restore(snapshot);
				seen[0] = ServiceLocator.getDefault();
			}
		});
		thread.start();
		thread.join();

		assertSame(first, seen[0]);
	}

}

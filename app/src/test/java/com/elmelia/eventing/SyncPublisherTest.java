package com.elmelia.eventing;

import com.elmelia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The event bus's synchronous publisher: an event reaches every listener in order on the
 * caller's thread, and a listener that fails does not keep it from the others.
 */
@RunWith(AppTestRunner.class)
public class SyncPublisherTest {

	interface Changed {
		void onChanged(String what);
	}

	@Test
	public void everyListenerGetsTheEventEvenAfterOneFails() {
		final List<String> got = new ArrayList<String>();
		Changed failing = new Changed() {
			public void onChanged(String what) {
				got.add("failing " + what);
				throw new IllegalStateException("listener fails");
			}
		};
		Changed other = new Changed() {
			public void onChanged(String what) {
				got.add("other " + what);
			}
		};

		Changed publisher = (Changed) SyncEventProxy.create(Changed.class, Arrays.asList(failing, other));
		publisher.onChanged("x");

		assertEquals(Arrays.asList("failing x", "other x"), got);
	}
}

/*
 * Checks EventBus through its several subscribe and publish names. Listeners are keyed by
 * interface, and the proxy returned for an interface calls only listeners of that interface. One
 * throwing listener does not stop the others. find gives null when there are no listeners, while
 * getListener still gives a callable object. An EventBus2 is passed as the owner on every
 * registration.
 */
package com.jalnetor.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elmelia.AppTestRunner;
import com.elmelia.eventing.EventBus2;
import com.jalnetor.commons.events.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class EventBusTest {

	/**
	 * Two unrelated listener interfaces let the first test show that delivery is chosen by
	 * interface type.
	 */
	public interface ChangeListener {
		void onChanged(String what);
	}

	public interface OtherListener {
		void onOther();
	}

	/**
	 * Shared log of delivered calls. JUnit creates a new instance for each test, so the log always
	 * starts empty.
	 */
	private final List<String> received = new ArrayList<String>();

	@Test
	public void deliversToListenersOfTheInterfaceOnly() {
		EventBus bus = new EventBus();
		EventBus2 owner = new EventBus2();
		bus.subscribe(owner, new ChangeListener() {
			@Override
			public void onChanged(String what) {
				received.add("a:" + what);
			}
		});
		bus.register(owner, new OtherListener() {
			@Override
			public void onOther() {
				received.add("other");
			}
		});

		// fire returns an object implementing ChangeListener. Calling it reaches only the
		// ChangeListener, so "other" is never logged.
		bus.fire(ChangeListener.class).onChanged("x");

		assertEquals("[a:x]", received.toString());
	}

	@Test
	public void aFailingListenerDoesNotStopTheOthers() {
		EventBus bus = new EventBus();
		EventBus2 owner = new EventBus2();
		bus.register(owner, new ChangeListener() {
			@Override
			public void onChanged(String what) {
				throw new IllegalStateException("listener fails");
			}
		});
		bus.register(owner, new ChangeListener() {
			@Override
			public void onChanged(String what) {
				received.add(what);
			}
		});

		// The first listener throws, yet the second still records "y".
		bus.raise(ChangeListener.class).onChanged("y");

		assertEquals("[y]", received.toString());
	}

	@Test
	public void findGivesNullWithoutListeners() {
		EventBus bus = new EventBus();

		assertNull(bus.find(ChangeListener.class));
		// A publisher with no listeners does nothing.
		bus.getListener(ChangeListener.class).onChanged("z");
		assertEquals(0, received.size());
	}
}

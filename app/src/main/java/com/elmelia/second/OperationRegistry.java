/*
 * Maps folder keys to MailOperations. Entries are added through the protected register, and an
 * OperationsListener holding this registry is subscribed to the dispatcher at construction. Both
 * methods lock the registry; find returns null for an unknown key, and a repeated key replaces the
 * earlier entry.
 */
package com.elmelia.second;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;

import java.util.HashMap;

public class OperationRegistry {

	private HashMap<String, MailOperations> operations = new HashMap<>();
	private EventBus2 listener = new EventBus2();
	private EventDispatcher eventBus = ServiceLocator.get(EventDispatcher.class);

	public OperationRegistry() {
		subscribe();
	}

	private void subscribe() {
		eventBus.subscribe(listener, new OperationsListener(this));
	}

	protected synchronized void register(String folder, MailOperations operations) {
		this.operations.put(folder, operations);
	}

	public synchronized MailOperations find(String folder) {
		return operations.get(folder);
	}
}

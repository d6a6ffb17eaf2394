/*
 * Answers component requests on behalf of the host activity by filling a holder in place.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.EventRegistry;
import com.elmelia.holders.Holder;
import com.jalnetor.commons.utils.CollectionUtils;

class ComponentRegistrar implements EventRegistry {
	final MessagesHostActivity activity;

	ComponentRegistrar(MessagesHostActivity activity) {
		this.activity = activity;
	}

	// Supplies the activity's list state when that type is requested.
	@Override
	public <T> void register(Class<T> type, Holder<T> component) {
		// Any other requested type leaves the holder's value untouched; the unchecked cast relies
		// on the type match just tested.
		if (CollectionUtils.areEqual(type, MessagesListState.class)) {
			component.value = (T) activity.layoutState;
		}
	}
}

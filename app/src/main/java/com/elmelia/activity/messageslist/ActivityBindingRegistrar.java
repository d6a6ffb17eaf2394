/*
 * Answers registration requests on the host activity's behalf: a request for HostState fills the
 * holder with the activity's hostState, and requests for any other class leave the holder as it
 * was.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.EventRegistry;
import com.elmelia.holders.Holder;

class ActivityBindingRegistrar implements EventRegistry {
	final MessagesHostActivity activity;

	ActivityBindingRegistrar(MessagesHostActivity messagesHostActivity) {
		activity = messagesHostActivity;
	}

	@Override
	public <T> void register(Class<T> clazz, Holder<T> holder) {
		if (CollectionUtils.areEqual(clazz, HostState.class))
			holder.value = (T) activity.hostState;
	}
}

/*
 * Contract for registering a listener, wrapped in a value holder, under its listener type.
 */
package com.elmelia;

import com.elmelia.holder.ValueHolder;

public interface ListenerRegistry
{
	<T> void register( Class<T> listenerType, ValueHolder<T> listener );
}

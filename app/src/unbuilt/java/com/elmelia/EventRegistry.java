/*
 * Declares registration of a typed ValueHolder under its Class key.
 */
package com.elmelia;

import com.elmelia.ad.ValueHolder;

public interface EventRegistry {
	<T> void register(Class<T> clazz, ValueHolder<T> holder);
}

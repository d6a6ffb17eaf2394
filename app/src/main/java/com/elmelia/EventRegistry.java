/*
 * Declares registration of a holder under a class key of the same type.
 */
package com.elmelia;

import com.elmelia.holders.Holder;

public interface EventRegistry {
	<T> void register(Class<T> key, Holder<T> holder);
}

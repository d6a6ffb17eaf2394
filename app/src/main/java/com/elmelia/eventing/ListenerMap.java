/*
 * LockedMap type that EventBus uses as each interface's listener set.
 */
package com.elmelia.eventing;

import com.jalnetor.commons.LockedMap;

public class ListenerMap<K, V> extends LockedMap<K, V> {
}

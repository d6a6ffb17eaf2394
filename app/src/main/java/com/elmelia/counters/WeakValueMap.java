package com.elmelia.counters;

import com.elmelia.tracking.WeakValueCache;

/**
 * The name the app's helpers give WeakValueCache: values held weakly, by key.
 */
public class WeakValueMap<Key, Obj> extends WeakValueCache<Key, Obj> {
}

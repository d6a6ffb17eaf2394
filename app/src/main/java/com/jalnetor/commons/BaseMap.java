package com.jalnetor.commons;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Set;

/**
 * AbstractMap with the key set and the values view cached in fields the subclasses fill on first
 * use.
 */
public abstract class BaseMap<K, V> extends AbstractMap<K, V> {

	protected transient Set<K> keySet;

	protected transient Collection<V> valuesCollection;
}

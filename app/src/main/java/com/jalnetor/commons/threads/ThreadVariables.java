/*
 * Gives each thread its own lazily created key-value map, which is read and written through the
 * static getValue and setValue.
 */
package com.jalnetor.commons.threads;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Map;

public class ThreadVariables {

	protected static ThreadLocal<Map<Object, Object>> threadVariableMap = new ThreadLocal<Map<Object, Object>>() {
		protected Map<Object, Object> defaultMap() {
			return CommonHelpers.newHashMap();
		};

		@Override
		protected Map<Object, Object> initialValue() {
			return defaultMap();
		};
	};

	/**
	 * The cast is unchecked, so a stored value of the wrong type fails only where the caller uses
	 * it.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValue(Object key) {
		return (T) threadVariableMap.get().get(key);
	}

	public static void setValue(Object key, Object newValue) {
		threadVariableMap.get().put(key, newValue);
	}

}

package com.elmelia;

/**
 * Told after MemoryUtils.collectGarbage, with the class whose instances to log (null for all).
 */
public interface ClassListener {
	void onEvent(Class<?> clazz);
}

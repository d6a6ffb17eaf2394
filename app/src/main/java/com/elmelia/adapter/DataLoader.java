/*
 * Contract for the blocking work of one task: the returned value becomes the task result, and a
 * thrown exception becomes its error.
 */
package com.elmelia.adapter;

public interface DataLoader {
	Object load(LoadTask task) throws Exception;
}

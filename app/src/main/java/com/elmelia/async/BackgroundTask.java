/*
 * Unit of work that returns one value or throws; Async runs it.
 */
package com.elmelia.async;

public interface BackgroundTask {
	Object call() throws Exception;
}

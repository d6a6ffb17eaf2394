/*
 * Declares a single query for whether an operation was cancelled.
 */
package com.elmelia.download;

public interface Cancellable {

	boolean isCancelled();

}

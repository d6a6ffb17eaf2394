/*
 * Receives progress as two longs; the upload helper passes the uploaded and total byte counts.
 */
package com.jalnetor.clouds.listeners;

public interface ProgressListener {
	void onProgress(Object context, long fromPosition, long toPosition);
}

/*
 * A ProgressListener that ignores all progress. MailConstants shares one instance as
 * noOpProgressListener.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.clouds.listeners.ProgressListener;

class NoOpProgressListener implements ProgressListener {
	@Override
	public void onProgress(Object token, long value, long max) {
	}
}

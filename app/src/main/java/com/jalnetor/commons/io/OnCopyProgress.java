package com.jalnetor.commons.io;

/**
 * Told how many bytes each step of a copy moved.
 */
public interface OnCopyProgress {

	void onProgress(int bytes);
}

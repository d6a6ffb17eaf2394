package com.elmelia.jobs;

import com.elmelia.DownloadJob;

/**
 * Receives a finished job (a message load, flag change, delete or refresh) with its result.
 */
public interface ResultCallback {
	void onResult(DownloadJob job);
}

/*
 * Callback receiving a download job together with the email of the account it belongs to.
 */
package com.elmelia.service;

import com.elmelia.DownloadJob;

public interface ResultCallback {
	void deliver(String email, DownloadJob job);
}

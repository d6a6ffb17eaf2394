/*
 * Steps and outcomes a message load reports: start, request result, loaded message, cancellation
 * query, and four ways of ending.
 */
package com.elmelia.activity.messageactivity.loading;

import com.elmelia.MessageInfo;

import javax.mail.internet.MimeMessage;

public interface LoadCallbacks {
	void onStart();

	void onRequest(LoadResult request);

	void onLoaded(MessageInfo info, MimeMessage mimeMessage);

	boolean isCancelled(Object source);

	void onFailed(Exception ex);

	void onFinish();

	void onOrphaned(Exception ex);

	void onError(Exception ex);
}

package com.elmelia.activity.messagecompose;

import java.util.List;

import javax.mail.MessagingException;

/**
 * Receives the result of a background load on the UI thread: the items found, or the failure.
 */
public interface ResultCallback<T> {
	void onResult(List<T> results);

	void onError(MessagingException e);
}

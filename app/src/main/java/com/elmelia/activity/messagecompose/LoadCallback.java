/*
 * Callback with one method for a loaded CryptoIdentityInfo list and one for a MessagingException.
 */
package com.elmelia.activity.messagecompose;

import java.util.List;

import javax.mail.MessagingException;

public interface LoadCallback {
	void onLoaded(List<CryptoIdentityInfo> identities);
	void onError(MessagingException e);
}

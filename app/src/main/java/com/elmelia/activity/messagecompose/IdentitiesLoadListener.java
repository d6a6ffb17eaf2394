/*
 * Receives the result of identity loading: the converted recipient list on success, or the
 * MessagingException.
 */
package com.elmelia.activity.messagecompose;

import java.util.List;

import javax.mail.MessagingException;

public interface IdentitiesLoadListener {
	public void onLoaded(List<Recipient> identities);

	public void onError(MessagingException e);
}

/*
 * Pairs a mailing-list key with its header; getEmail returns key.email.
 */
package com.elmelia.unsubscribe;

public class UnsubscribeRequest {

	public MailingListKey key;

	public String header;

	public String getEmail() {
		return key.email;
	}
}

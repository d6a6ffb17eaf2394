/*
 * Listener told about each added address; it also holds the header names To, Cc, Bcc and Reply-To
 * as shared constants.
 */
package com.elmelia.activity.messagecompose;

public interface RecipientListener {
	public static final String toHeader = "To";
	public static final String ccHeader = "Cc";
	public static final String bccHeader = "Bcc";
	public static final String replyToHeader = "Reply-To";

	public void onAddressAdded(String address);
}

/*
 * Defines header name constants for To, Cc, Bcc and Reply-To, plus a callback that receives a
 * header name.
 */
package com.elmelia.activity.messagecompose;

public interface RecipientListener {
	static final String TO_HEADER = "To";
	static final String CC_HEADER = "Cc";
	static final String BCC_HEADER = "Bcc";
	static final String REPLY_TO_HEADER = "Reply-To";

	void onAddressSelected(String header);
}

package com.elmelia.contacts;

import android.net.Uri;

/**
 * Used for names, contacts and isKnown on API 5 and up.
 */
class EmailUris {

	// data rows holding email addresses
	public static final android.net.Uri emailsUri = Uri
			.parse("content://com.android.contacts/data/emails");
}

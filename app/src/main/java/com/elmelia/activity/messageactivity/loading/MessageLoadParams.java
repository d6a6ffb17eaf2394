/*
 * Mutable inputs for one message load. A non-null uri selects raw RFC 822 content; otherwise
 * folder, account, uid and msgno select the message. threadId starts at -1.
 */
package com.elmelia.activity.messageactivity.loading;

import android.net.Uri;

import com.elmelia.AccountDescriptor;

public class MessageLoadParams {
	public boolean fetchHeaders;
	public String folder, account, uid;
	public int msgno, threadId = -1;
	public boolean fetchBody;
	public boolean fetchAttachments;
	public boolean contentFlag;
	public AccountDescriptor accountDescriptor;
	public Uri uri;
}

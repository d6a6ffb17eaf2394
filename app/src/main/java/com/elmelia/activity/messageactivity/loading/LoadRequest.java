/*
 * Plain holder of what to load. msgNo starts at -1, and a set uri makes MessageLoader read a
 * stream instead of fetching.
 */
package com.elmelia.activity.messageactivity.loading;

import android.net.Uri;

import com.elmelia.AccountDescriptor;

public class LoadRequest {
	public String messageId;
	public String accountEmail;
	public Uri uri;
	public boolean isRemote;
	public int msgNo = -1;
	public String folder;
	public int uid;
	public boolean hasBody;
	public boolean isEncrypted;
	public boolean isDraft;
	public AccountDescriptor account;
}

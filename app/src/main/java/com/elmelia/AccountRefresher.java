/*
 * Opens an account's system and GUID folders, then its special folder only when the account's
 * protocol supports one.
 */
package com.elmelia;

import com.elmelia.codecs.CommonHelper;

public class AccountRefresher {

	public void refresh(String email) {
		CommonHelper.openSystemFolder(email);
		CommonHelper.openGuidFolder(email);

		if (Protocols.supportsSpecialFolders(AccountUtils.getProtocol(email))) {
			CommonHelper.openSpecialFolder(email);
		}
	}
	
}

/*
 * Returns the sum of the values that CommonHelper.stringToLong gives for the app data directory
 * and for the account attachments directory.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.AppDirs;
import com.elmelia.accounts.AccountSettings;
import com.elmelia.codecs.CommonHelper;

public class CacheSizes {
	public static long total() {
		long hash = CommonHelper.stringToLong(AppDirs.getDataDir());
		long attachments = CommonHelper.stringToLong(ServiceLocator.get( AccountSettings.class ).getAttachmentsDir());

		return hash + attachments;
	}

}

/*
 * Sorts one account's stored folder options into three path sets that callers read directly.
 * Offline subscribed folders go to hiddenFolders, offline unsubscribed ones to visibleFolders and
 * online subscribed ones to pinnedFolders; online unsubscribed folders are left out. Instances are
 * built only through forAccount.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsStore;

import java.util.HashSet;

public class FolderSet {
	private static FolderOptionsStore folderStore = ServiceLocator.getService(FolderOptionsStore.class);
	
	
	public HashSet<String> visibleFolders = new HashSet<String>();
	public HashSet<String> hiddenFolders  = new HashSet<String>();
	public HashSet<String> pinnedFolders  = new HashSet<String>();

	private FolderSet(String email) {
		for (FolderOptions fo : folderStore.getOptionsForEmail(email)) {
			if (fo.isOffline) {
				if (fo.isSubscribed) {
					hiddenFolders.add(fo.path);
				} else {
					visibleFolders.add(fo.path);
				}
			} else if (fo.isSubscribed) {
				pinnedFolders.add(fo.path);
			}
		}
	}

	public static FolderSet forAccount(String email) {
		return new FolderSet(email);
	}
}

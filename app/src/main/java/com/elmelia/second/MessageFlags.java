/*
 * Loads the stored entries for one account path and sorts their uids into three sets by seen and
 * deleted state. Instances are built only through load, which reads the store at once.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.models.AccountEntry;
import com.elmelia.models.RecordStore;

import java.util.HashSet;
import java.util.List;

public class MessageFlags {

	private static RecordStore flagsService = ServiceLocator.get(RecordStore.class);

	public HashSet<String> seenIds = new HashSet<>();
	public HashSet<String> seenDeletedIds = new HashSet<>();
	public HashSet<String> deletedIds = new HashSet<>();

	private MessageFlags(String path) {
		List<AccountEntry> lst = flagsService.findByAccount(path);
		// Each entry lands in at most one set: seen and deleted goes to seenDeletedIds, seen alone
		// to seenIds, deleted alone to deletedIds, and an entry with neither flag is dropped.
		for (AccountEntry entry : lst) {
			if (entry.seen) {
				if (entry.deleted) {
					seenDeletedIds.add(entry.uid);
				}
				else
					seenIds.add(entry.uid);
			}
			else {
				if (entry.deleted) {
					deletedIds.add(entry.uid);
				}
			}
		}
	}

	public static MessageFlags load(String path) {
		return new MessageFlags(path);
	}
}

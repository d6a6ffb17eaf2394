/*
 * Lazily builds and caches one set of message operations per account, so every caller asking for
 * the same account gets the same objects. The constructor fixes the folder path, name and the two
 * flags, and get uses them for every account's FolderOperations model. onActivityResult fans a
 * returned result out to the mover and spam marker of every account cached so far.
 */
package com.elmelia.activity.messageslist;

import android.content.Intent;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.foldermove.SpamFolderChooser;
import com.elmelia.models.FolderOperations;
import com.elmelia.operations.MessageMover;

import java.util.Map;

/**
 * Builds the operations of an account on first use and keeps them for the list's lifetime, so a
 * folder picked on another screen comes back to the operation that asked for it.
 */
public class OperationsCache {
	private MessagesListFragment fragment;
	private EventBus events;
	private String path;
	private String name;
	private boolean groupByThread;
	private boolean forceOnline;
	/**
	 * Keyed by account and never cleared, so each account's operations are built at most once per
	 * cache.
	 */
	private Map<String, AccountOperations> operations = CommonHelpers.newMap();

	public OperationsCache(MessagesListFragment fragment, EventBus events, String path, String name,
			boolean groupByThread, boolean forceOnline) {
		this.fragment = fragment;
		this.events = events;
		this.path = path;
		this.name = name;
		this.groupByThread = groupByThread;
		this.forceOnline = forceOnline;
	}

	public AccountOperations get(String account) {
		AccountOperations result = operations.get(account);
		// A miss builds one model from the shared folder settings; the mover, spam marker and spam
		// reporter all share it, though the reporter uses the fragment's own events instead of the
		// bus passed here.
		if (result == null) {
			FolderOperations model = new FolderOperations(account, path, name, groupByThread, forceOnline);
			result = new AccountOperations();
			result.mover = new MessageMover(fragment, account, model, events);
			result.spamMarker = new SpamFolderChooser(fragment, account, model, events);
			result.spamReporter = new SpamTrainer(fragment, model, fragment.getEvents());
			operations.put(account, result);
		}
		return result;
	}

	/**
	 * Accounts never fetched through get have no entry, so they receive no result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (AccountOperations account : operations.values()) {
			account.mover.onResult(requestCode, resultCode, data);
			account.spamMarker.onResult(requestCode, resultCode, data);
		}
	}
}

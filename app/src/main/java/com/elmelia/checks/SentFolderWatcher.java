/*
 * Keeps one account's SentMailQueue in step with that account's sent folder preference. The
 * constructor records the current setting and subscribes to the shared EventBus. Each event that
 * names this account reloads the preferences. If the sent folder has changed, the queue is
 * restarted and upload-queue entries already in the local sent folder are dropped.
 */
package com.elmelia.checks;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.SqlSettings;
import com.google.inject.Inject;
import com.elmelia.PathCallback;
import com.elmelia.database.QueryBuilder;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.preferences.AccountPreferences;

public class SentFolderWatcher {
	private SentMailQueue target;
	private String account;
	private EventBus2 eventBus = new EventBus2();
	private EventBus folderListener;
	private String sentFolder;

	@Inject
	public SentFolderWatcher(String account, SentMailQueue target) {
		this.account = account;
		this.target = target;

		folderListener = ServiceLocator.resolve(EventBus.class);

		AccountPreferences accountPreferences = AccountPreferences
				.load(account);
		sentFolder = accountPreferences.sentFolder;

		subscribe();
	}

	private void subscribe() {
		folderListener.subscribe(eventBus, new PathCallback() {
			@Override
			public void onEvent(String account) {
				// Events carry an account name, and only those equal to this watcher's account
				// trigger a reload.
				if (isSameAccount(account)) {
					onSentFolderChanged();
				}
			}
		});
	}

	private boolean isSameAccount(String account) {
		return CoreUtils.equalsNullable(this.account, account);
	}

	private void onSentFolderChanged() {
		AccountPreferences accountPreferences = AccountPreferences
				.load(account);

		boolean hasChanged = CoreUtils.notEquals(sentFolder,
				accountPreferences.sentFolder);

		if (hasChanged) {
			this.sentFolder = accountPreferences.sentFolder;
			target.turnOff();
			target.turnOn();

			MessageFolder sentFolder = LocalFolders.getSentFolder();
			MessageFolder uploadQueueFolder = LocalFolders
					.getUploadQueueFolder();

			QueryBuilder w = new QueryBuilder();
			// Selects the local sent messages whose from field matches this account. Those ids are
			// then removed from the upload queue folder.
			w.whereEquals("m.[from]", SqlSettings.join(new String[] { account }));


			uploadQueueFolder.removeMessages(sentFolder.getIds(w));

			AppHelper.flushPendingWork();
		}

		// This runs on every matching event, so even after a restart the queue ends up on or off
		// according to whether a sent folder is now configured.
		if (accountPreferences.hasSentFolder()) {
			target.turnOn();
		} else {
			target.turnOff();
		}
	}
}

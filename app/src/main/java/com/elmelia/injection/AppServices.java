/*
 * Static access point that keeps one Android Context in a static field and hands out a few
 * services by looking each one up in ServiceLocator by class.
 */
package com.elmelia.injection;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.account.AccountSettings;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.mailparse.FolderEvents;
import com.elmelia.models.AccountsCache;
import com.elmelia.models.AttachmentStore;
import com.elmelia.models.MessageModel;

public class AppServices {
	/**
	 * volatile makes a Context stored by setContext on one thread visible to getContext on any
	 * other; it stays null until setContext runs.
	 */
	static private volatile Context context;

	public static void setContext(Context context) {
		AppServices.context = context;
	}

	public static Context getContext() {
		return context;
	}

	public static NotificationHub getTaskRunner() {
		return ServiceLocator.get(NotificationHub.class);
	}

	public static AccountsCache getAccountsModel() {
		return ServiceLocator.get(AccountsCache.class);
	}

	public static FolderEvents getMailboxes() {
		return ServiceLocator.get(FolderEvents.class);
	}

	public static MessageModel getMessageModel() {
		return ServiceLocator.get(MessageModel.class);
	}

	public static AccountSettings getAccountSettings() {
		return ServiceLocator.get(AccountSettings.class);
	}

	public static AttachmentStore getContactsModel() {
		return ServiceLocator.get(AttachmentStore.class);
	}
}

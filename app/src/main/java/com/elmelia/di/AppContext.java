/*
 * Static access point for the app: it holds one Context that outside code sets, and returns six
 * services looked up by type from ServiceLocator. The lookups keep no state here, so each call
 * asks the locator again.
 */
package com.elmelia.di;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.checks.SentMailUploader;
import com.elmelia.dispatch.CallbackQueue;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AttachmentRepository;
import com.elmelia.models.RecentAddresses;

public class AppContext {
	/**
	 * Volatile so a Context set on one thread is seen by readers on other threads. It stays null
	 * until setContext runs.
	 */
	private static volatile Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		AppContext.context = context;
	}

	/**
	 * Each getter returns the binding for its return type, not for the type its name suggests.
	 */
	public static NotificationHub getMessageStore() {
		return ServiceLocator.get(NotificationHub.class);
	}

	public static AccountManager2 getAccountStore() {
		return ServiceLocator.get(AccountManager2.class);
	}

	public static SentMailUploader getContactsService() {
		return ServiceLocator.get(SentMailUploader.class);
	}

	public static RecentAddresses getModelsStore() {
		return ServiceLocator.get(RecentAddresses.class);
	}

	public static CallbackQueue getSettingsStore() {
		return ServiceLocator.get(CallbackQueue.class);
	}

	public static AttachmentRepository getMailbox() {
		return ServiceLocator.get(AttachmentRepository.class);
	}

}

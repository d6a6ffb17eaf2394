/*
 * Writes the subject's display value into the OfflineMessageStore under the account key's value.
 * The store is fetched from ServiceLocator each time run is called.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.ItemKey;
import com.elmelia.mailstore.OfflineMessageStore;

import javax.mail.internet.SubjectValue;

class OpenAccountRunnable implements Runnable {

	final MessageViewerFragment fragment;
	private final ItemKey account;
	private final SubjectValue subject;

	OpenAccountRunnable(MessageViewerFragment fragment, ItemKey account, SubjectValue subject) {
		this.fragment = fragment;
		this.account = account;
		this.subject = subject;
	}

	@Override
	public void run() {
		ServiceLocator.get(OfflineMessageStore.class).setSubject(account.value, subject.displayValue);
	}
}

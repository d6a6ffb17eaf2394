/*
 * Holds one mail account's settings as public fields with defaults, stored and loaded by email
 * through the AccountPreferencesCache obtained from ServiceLocator. save also notifies
 * FolderPathListener that this email's account changed, while saveQuietly only stores; copy
 * returns a shallow clone.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.injection.Injector;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.FolderPathListener;
import com.elmelia.Strings;
import com.elmelia.annotations.Marker;
import com.elmelia.importexport.Exportable;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;
import java.util.Date;

public class AccountPreferences implements Exportable, Cloneable {
	@Marker
	public int id = -1;
	public String email;
	public String accountNickname;
	public String emailPersonal;
	public String replyTo;
	@Deprecated
	public int checkMailIntervalMinutes = 15;
	public int connectionMode = 1;
	public boolean saveSentOnPhone = true;
	public int pop3order = 1;
	public boolean deleteOnPhoneOnly = false;
	public boolean deleteOnPhoneWhenRemovedOnServer = true;
	public boolean wasPathsUpgraded = false;
	@Marker
	public Date hierarchySyncDate;
	@Marker
	public String collblob;
	public int indexingMode = 3;

	@Deprecated
	public boolean deleteContent = false;
	@Deprecated
	public int daysToKeepContent = 30;

	public boolean limitDaysToPreload = true;
	public int daysToPreload = 20;
	/**
	 * copy() shares this list with the original because Object.clone copies references;
	 * hierarchySyncDate is shared the same way.
	 */
	public ArrayList<String> subscribed = new ArrayList<>();

	public String accountToReuse;
	public boolean migrateEwsIds = true;
	public boolean migrateAttachmentsEwsIds = true;
	public boolean tooManyContacts = false;
	public boolean requestDeliveryReport = false;
	public boolean spamAutoMove = false;

	public String sentFolder;
	public String sentName;
	public String draftsName;
	public String trashName;
	public String trashFolder;
	public String archiveFolder;
	public String archiveName;
	public String spamFolder;
	public String spamName;
	public String draftsFolder;
	public String autoBcc;
	public String autoCc;

	public String signature;

	public AccountPreferences() {
		Injector.inject(this);
	}

	public AccountPreferences(String email) {
		this();
		this.email = email;
	}

	public Object clone() {
		try {
			// Cannot fail here since the class implements Cloneable; the wrap only satisfies the
			// checked exception.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public AccountPreferences copy() {
		return (AccountPreferences) this.clone();
	}

	public void save() {
		getStore().save(this);
		MailUtils.getService(FolderPathListener.class).accountChanged(this.email);
	}

	public void saveQuietly() {
		getStore().save(this);
	}

	public String getDisplayName() {
		// The combined inbox address wins; otherwise a null or blank nickname falls back to email,
		// e.g. nickname "  " shows the email, while "Work " is returned untrimmed.
		return isCombinedInbox(this.email) ? Strings.combinedInboxName()
				: this.accountNickname == null ? this.email : this.accountNickname.trim().equals("") ? this.email : this.accountNickname;
	}

	public boolean hasSentFolder() {
		return !StringUtils.isEmpty(sentFolder);
	}

	public static AccountPreferences load(String email) {
		// A null email returns null without touching the store.
		if (email == null) return null;
		return getStore().load(email);
	}

	private boolean isCombinedInbox(String email) {
		return "combined-inbox@".equals(email);
	}

	private static AccountPreferencesCache getStore() {
		// Looked up on each call rather than held in a field.
		return ServiceLocator.get(AccountPreferencesCache.class);
	}

}

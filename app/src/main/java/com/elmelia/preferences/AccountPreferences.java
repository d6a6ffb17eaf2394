/*
 * Holds one mail account's settings as public fields with defaults, stored and looked up by email
 * through an AccountPreferencesDao taken from the ServiceLocator on each call. The static load
 * method and its get, getByEmail and forEmail aliases return null for a null email and otherwise
 * return whatever the DAO finds. save writes through the DAO and then passes the email to the
 * PathCallback service, while saveQuietly does the same write without that event. copy and clone
 * give a shallow copy of every field.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.PathCallback;
import com.elmelia.Strings;
import com.elmelia.annotations.RuntimeMarker;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.helpers.AppHelper;
import com.elmelia.importexport.Exportable;

import java.util.ArrayList;
import java.util.Date;

public class AccountPreferences implements Exportable, Cloneable {
	public String accountNickname;
	@RuntimeMarker
	public int id = -1;
	public String email;
	public String accountToReuse;

	public String emailPersonal;
	@Deprecated
	public String signature;
	@Deprecated
	public int checkMailIntervalMinutes = 15;
	public int connectionMode = 1;

	public boolean saveSentOnPhone = true;
	public String autoBcc;
	public int pop3order = 1;
	public boolean deleteOnPhoneOnly = false;
	public boolean deleteOnPhoneWhenRemovedOnServer = true;
	public int indexingMode = 3;

	@Deprecated
	public boolean deleteContent = false;
	@Deprecated
	public int daysToKeepContent = 30;
	public boolean limitDaysToPreload = true;
	public int daysToPreload = 20;

	public CryptoMode cryptoMode = CryptoMode.NONE;
	public boolean signByDefault;
	public boolean encryptByDefault;
	public boolean requestReadReceipt = false;
	public String replyTo;

	public String autoCc;
	public String defaultComposeAccount;
	public String sentFolder;
	public String sentName;
	public String trashFolder;
	public String trashName;
	public String archiveFolder;
	public String archiveName;
	public String draftsFolder;
	public String draftsName;
	public String spamFolder;
	public String spamName;

	/**
	 * Starts as an empty list, so a new instance never holds null here; a clone shares this same
	 * list object with its source.
	 */
	public ArrayList<String> subscribed = new ArrayList<String>();
	public String hierarchyDelimiter;
	@RuntimeMarker
	public Date hierarchySyncDate;

	public boolean wasPathsUpgraded = false;

	public boolean migrateEwsIds = true;
	public boolean migrateAttachmentsEwsIds = true;

	public boolean tooManyContacts = false;
	public boolean requestDeliveryReport = false;

	public boolean spamAutoMove = false;
	public boolean canUndoSent;

	@RuntimeMarker
	public String collblob;

	public AccountPreferences() {
		InstanceTracker.track(this);
	}

	public AccountPreferences(String email) {
		this();

		this.email = email;
	}

	public static AccountPreferences load(String email) {
		// A null email returns null at once and the DAO is never asked.
		return email == null ? null : dao().getByEmail(email);
	}

	/*
	 * The screens and stores ask for an account's preferences under these names too.
	 */

	public static AccountPreferences get(String email) {
		return load(email);
	}

	public static AccountPreferences getByEmail(String email) {
		return load(email);
	}

	public static AccountPreferences forEmail(String email) {
		return load(email);
	}

	private static AccountPreferencesDao dao() {
		return ServiceLocator.get(AccountPreferencesDao.class);
	}

	public AccountPreferences copy() {
		// Object.clone is shallow, so changing the subscribed list or the hierarchySyncDate object
		// through the copy also changes them in the original.
		return (AccountPreferences) clone();
	}

	public void save() {
		AccountPreferencesDao dao = dao();
		dao.save(this);

		// Runs only after dao.save returns without throwing; if the save throws, no event is sent.
		AppHelper.getService(PathCallback.class).onEvent(email);
	}

	public void saveQuietly() {
		AccountPreferencesDao dao = dao();
		dao.save(this);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable; the checked exception is wrapped
			// so callers need no try block.
			throw new RuntimeException(e);
		}
	}

	public String getDisplayName() {
		// A combined-inbox address always shows the shared name; otherwise a null or blank
		// nickname falls back to the email, e.g. nickname "  " trims to "" and shows the email,
		// while " Work " is shown untrimmed.
		return AppHelper.isCombinedInbox(this.email) ? Strings.combinedInboxName()
				: this.accountNickname == null ? this.email : this.accountNickname.trim().equals("") ? this.email : this.accountNickname;
	}

	public boolean hasSentFolder() {
		return !StringUtils.isNullOrEmpty(this.sentFolder);
	}

}

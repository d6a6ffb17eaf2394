package com.elmelia;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.checks.MailUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountInfo;
import com.elmelia.models.AccountRecord;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderPair;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;

import javax.mail.internet.InternetAddress;

public class AccountUtils {
	/**
	 * Filled lazily by getModel; read it through getModel, not directly.
	 */
	private static com.elmelia.models.AccountManager2 model;

	public static int getAccountCount() {
		return getModel().count();
	}

	/**
	 * Null email, the combined inbox and an account with no stored preferences each get a fixed
	 * label. Otherwise the display name is used, coloured for an identity.
	 */
	public static CharSequence getAccountLabel(String email) {
		if (email == null)
			return Strings.noAccountLabel();

		if (AppHelper.isCombinedInbox(email))
			return Strings.combinedInboxLabel();

		AccountPreferences p = AccountPreferences.load(email);
		if (p == null)
			return Strings.missingAccountLabel();

		CharSequence ret = p.getDisplayName();
		if (isUnsetAccount(email)) {
			// Identities (no incoming server) are shown in blue.
			ret = new SpannableString(ret);
			int color = Color.rgb(0, 112, 192);
			SpanUtils.setSpan((Spannable) ret, new ForegroundColorSpan(color), 0, ret.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ret;
	}

	public static List<String> getEmails(Collection<AccountRecord> accounts) {
		List<String> ret = CommonHelpers.newArrayList();
		for (AccountRecord x : accounts) {
			ret.add(x.email);
		}
		return ret;
	}

	public static List<String> formatAddresses(List<AccountInfo> accounts) {
		List<String> ret = CommonHelpers.newArrayList();
		for (AccountInfo a : accounts) {
			ret.add(formatAddress(a));
		}
		return ret;
	}

	/**
	 * If the personal name can't be encoded, falls back to the bare address.
	 */
	public static String formatAddress(AccountInfo a) {
		String email;
		try {
			email = new InternetAddress(a.email, a.emailPersonal).toString();
		} catch (UnsupportedEncodingException e) {
			Track.it(e);
			email = a.email;
		}
		return email;
	}

	/**
	 * The protocol of the account with this email; null when there is no such account.
	 */
	public static String getProtocol(String email) {
		return getProtocol(getAccount(email));
	}

	/**
	 * Null for a null account, or when the provider or its settings are missing.
	 */
	public static String getProtocol(AccountRecord a) {
		String ret = null;
		if (a != null) {
			ProviderPair provider = AppHelper.getProviderInfo(a.email);
			if (provider != null && provider.incoming != null) {
				ret = provider.incoming.protocol;
			}
		}

		return ret;
	}

	/**
	 * Falls back to the plain email when the personal name can't be encoded.
	 */
	public static String toUnicodeAddress(String email) {
		AccountPreferences ap = AccountPreferences.load(email);
		try {
			return new InternetAddress(email, ap == null ? null : ap.emailPersonal).toUnicodeString();
		} catch (UnsupportedEncodingException e) {
			Track.it(e);
		}
		return email;
	}

	/**
	 * False for a null email or one with no account record.
	 */
	public static boolean isUnsetAccount(String email) {
		if (email == null) {
			return false;
		}
		AccountRecord a = getModel().getAccountByEmail(email);
		if (a == null) {
			return false;
		}
		return isUnset(a);
	}

	/**
	 * An incomingId of -1 marks an identity: an address with only its SMTP settings.
	 */
	public static boolean isUnset(AccountRecord a) {
		return a.incomingId == -1;
	}

	public static List<CharSequence> getLabels(List<String> emails) {
		List<CharSequence> ret = CommonHelpers.newArrayList();
		for (String e : emails) {
			ret.add(getAccountLabel(e));
		}
		return ret;
	}

	public static List<String> getAccountEmails() {
		return getEmails(getModel().listAll());
	}

	/**
	 * Reads listAllCopies, unlike getAccountEmails, which reads listAll.
	 */
	public static List<String> getIncomingEmails() {
		return getEmails(getModel().listAllCopies());
	}

	/**
	 * First account under SortOrders.BY_ORDERING, or null when there are none.
	 */
	public static String getDefaultEmail() {
		return getEmail(CommonHelpers.minWith(getModel().listAll(), SortOrders.BY_ORDERING));
	}

	private static String getEmail(AccountRecord a) {
		return a == null ? null : a.email;
	}

	/**
	 * Null or empty email returns false without querying the model.
	 */
	public static boolean hasAccount(String email) {
		if (CommonHelpers.isNullOrEmptyString(email)) {
			return false;
		}
		return getModel().getAccountByEmail(email) != null;
	}

	/**
	 * Null for a null email: a local folder's list (Drafts, the outbox) has no account.
	 */
	public static AccountRecord getAccount(String email) {
		return email == null ? null : getModel().getAccountByEmail(email);
	}

	public static List<String> getGmailAccounts() {
		List<String> ret = CommonHelpers.newArrayList();
		for (String e : getAccountEmails()) {
			String p = MailUtils.encodeText(e);
			if (!AccountTypes.imapProtocol.equals(p)) {
				continue;
			}
			ret.add(e);
		}
		return ret;
	}

	/**
	 * Looks up by the lower-cased email, while getAccount looks up by the exact email.
	 */
	public static AccountRecord findAccount(String email) {
		return getModel().findByEmailIgnoreCase(email);
	}

	public static boolean hasGmailAccount() {
		for (String e : getAccountEmails()) {
			String p = MailUtils.encodeText(e);
			if (AccountTypes.isPop3(p)) {
				return true;
			}
		}
		return false;
	}

	private static com.elmelia.models.AccountManager2 getModel() {
		if (model == null) {
			model = ServiceLocator.get(com.elmelia.models.AccountManager2.class);
		}
		return model;
	}
}

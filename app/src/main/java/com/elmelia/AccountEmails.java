/*
 * Forwards, under callers' names, to inherited AccountUtils methods for the email list, count,
 * default email, label and Unicode display form, and adds a POP3 check and address normalizing.
 */
package com.elmelia;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The accounts' emails: AccountUtils under the names its callers use.
 */
public class AccountEmails extends AccountUtils {

	public static int count() {
		return getAccountCount();
	}

	public static List<String> getAll() {
		return getAccountEmails();
	}

	public static List<String> getAllEmails() {
		return getAccountEmails();
	}

	public static List<String> getEmails() {
		return getAccountEmails();
	}

	public static String getDefault() {
		return getDefaultEmail();
	}

	public static CharSequence getDisplayName(String email) {
		return getAccountLabel(email);
	}

	public static String toDisplay(String email) {
		return toUnicodeAddress(email);
	}

	/**
	 * Returns true at the first account whose protocol is POP3; with no accounts the result is
	 * false.
	 */
	public static boolean hasPop3Accounts() {
		for (String email : getAccountEmails()) {
			if (AccountTypes.isPop3(getProtocol(getAccount(email)))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Addresses as they are compared: trimmed and in lower case.
	 */
	public static List<String> normalize(List<String> addresses) {
		List<String> result = new ArrayList<String>();
		for (String address : addresses) {
			result.add(address == null ? null : address.trim().toLowerCase(Locale.US));
		}
		return result;
	}
}

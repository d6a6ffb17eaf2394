/*
 * Static helpers for the compose screen. They choose the sending account from the compose type,
 * prefix subjects for replies and forwards, tell whether two message snapshots differ, and pick
 * address lists from an AddressSet. The compose type is read from messageId; the private
 * predicates map 1 new, 2 reply, 3 forward, 4 account-from-list and 5 draft. Attachment lists are
 * compared through one shared ComposeIdentityComparer.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.MessageAddresses;
import com.jalnetor.commons.utils.PairPredicate;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDetails;
import com.elmelia.preferences.Preferences;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ComposeHelper {
	/**
	 * The comparer has no fields, so one shared instance serves every listsDiffer call.
	 */
	private static PairPredicate<Attachment2> identityComparer = new ComposeIdentityComparer();

	public static String selectComposeAccount(ComposeData _d, String[] fromAddresses, ArrayList<String> accounts) {
		String email;

		email = null;

		Preferences preferences = Preferences.loadCopy();
		// Drafts use _d.subject when it is non-null, otherwise the default compose account.
		if (isDraftType(_d)) {
			if (_d.subject != null) {
				email = _d.subject;
			} else {
				email = preferences.defaultComposeAccount;
			}
		} else if (isAccountFromList(_d)) {
			// Type 4 takes the first fromAddresses entry that is one of the accounts. Without one,
			// a non-null default account wins over subject because it is assigned second.
			ArrayList<String> list2 = filterAccounts(fromAddresses, accounts);
			if (list2.size() != 0) {
				email = list2.get(0);
			} else {
				if (_d.subject != null) {
					email = _d.subject;
				}
				if (preferences.defaultComposeAccount != null) {
					email = preferences.defaultComposeAccount;
				}
			}
		} else if (isNewType(_d) || isReplyType(_d) || isForwardType(_d)) {
			// New, reply and forward look in the body's header addresses first, and in other
			// headers only when none matched.
			ArrayList<String> list2 = filterAccounts(_d.body.headerAddresses, accounts);

			if (list2.size() == 0) {
				list2 = filterAccounts(_d.body.otherHeaders, accounts);
			}

			// Among matches, later assignments win: subject over default over first hit. Example:
			// matches [a, b] with default b and subject a gives a. With subject c, which is not in
			// the list, it gives b.
			if (list2.size() != 0) {
				email = list2.get(0);
				if (list2.contains(preferences.defaultComposeAccount)) {
					email = preferences.defaultComposeAccount;
				}
				if (list2.contains(_d.subject)) {
					email = _d.subject;
				}
			} else {
				// No matching account: subject when set, otherwise the default account.
				email = preferences.defaultComposeAccount;
				if (_d.subject != null) {
					email = _d.subject;
				}
			}
		} else {
			// Any messageId outside 1–5 throws.
			throw new RuntimeException("Unexpected " + _d.messageId);
		}

		// Last fallback; accounts must be non-empty here or get(0) throws.
		if (email == null) {
			email = accounts.get(0);
		}

		return email;
	}

	/**
	 * Keeps each extracted email that is one of the accounts, in address order and with duplicates
	 * kept. Null addresses give an empty list. The HashSet is built once so the loop does set
	 * lookups instead of list scans.
	 */
	private static ArrayList<String> filterAccounts(String[] addresses, ArrayList<String> accounts) {
		ArrayList<String> r;

		r = new ArrayList<String>();

		if (addresses == null) {
			return r;
		}

		HashSet<String> accountEmails = new HashSet<String>(accounts);
		for (String _e : addresses) {
			String email = MessageAddresses.extractEmailAddress(_e);
			if (accountEmails.contains(email)) {
				r.add(email);
			}
		}

		return r;
	}

	/**
	 * The check ignores case, so "RE: hi" comes back unchanged while "hi" becomes "Re: hi". Null
	 * is treated as empty and gives "Re: ".
	 */
	public static String addReplyPrefix(String subject) {
		String low;

		subject = subject == null ? "" : subject;
		low = subject.toLowerCase();

		if (low.startsWith("re:")) {
			return subject;
		} else {
			return "Re: " + subject;
		}

	}

	/**
	 * Keeps subjects already starting with fwd: or fw: in any case; otherwise prepends "Fwd: ".
	 * Null gives "Fwd: ".
	 */
	public static String addForwardPrefix(String subject) {
		String low;

		subject = subject == null ? "" : subject;
		low = subject.toLowerCase();

		if (low.startsWith("fwd:") || low.startsWith("fw:")) {
			return subject;
		} else {
			return "Fwd: " + subject;
		}
	}

	/**
	 * Strips an existing "Fwd:", "Fw:" or "Re:" prefix and adds the prefix
	 * for the given message type.
	 */
	public static String prefixSubject(int messageId, String subject) {
		// Only one prefix is stripped, and trimming follows it. Example: "Re: Fwd: x" becomes
		// "Fwd: x", so type 3 yields "Fwd: Fwd: x" and type 2 yields "Re: Fwd: x".
		subject = subject == null ? "" : subject;
		String low = subject.toLowerCase();

		if (low.startsWith("fwd:")) {
			subject = subject.substring("fwd:".length()).trim();
		} else if (low.startsWith("fw:")) {
			subject = subject.substring("fw:".length()).trim();
		} else if (low.startsWith("re:")) {
			subject = subject.substring("re:".length()).trim();
		}

		String result;

		// type values as in the type checks below
		if (messageId == 1 || messageId == 2) {
			// New (1) and reply (2) both get "Re: ". Type 4 and drafts (5) reach the throw below.
			result = "Re: " + subject;
		} else if (messageId == 3) {
			result = "Fwd: " + subject;
		} else {
			throw new RuntimeException("Unexpected " + messageId);
		}

		return result;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Helper methods for calculating the type.
	// ////////////////////////////////////////////////////////////////////////

	private static boolean isDraftType(ComposeData _d) {
		return _d.messageId == 5;
	}

	private static boolean isAccountFromList(ComposeData _d) {
		return _d.messageId == 4;
	}

	private static boolean isNewType(ComposeData _d) {
		return _d.messageId == 1;
	}

	private static boolean isReplyType(ComposeData _d) {
		return _d.messageId == 2;
	}

	private static boolean isForwardType(ComposeData _d) {
		return _d.messageId == 3;
	}

	/**
	 * Returns true as soon as any listed field differs. Arrays treat null and empty as equal,
	 * attachment items use identityComparer, and every other field uses MailUtils.areEqual.
	 */
	public static boolean messagesDiffer(MessageDetails a, MessageDetails b) {
		return (differs(a.email, b.email) ||
				arraysDiffer(a.toAddresses, b.toAddresses) ||
				arraysDiffer(a.ccAddresses, b.ccAddresses) ||
				arraysDiffer(a.bccAddresses, b.bccAddresses) ||
				arraysDiffer(a.attachmentNames, b.attachmentNames) ||
				arraysDiffer(a.labels, b.labels) ||
				listsDiffer(a.items, b.items) ||
				differs(a.headers, b.headers) ||
				differs(a.extraHeaders, b.extraHeaders) ||
				differs(a.folder, b.folder) ||
				differs(a.count, b.count) ||
				differs(a.isSelected, b.isSelected) ||
				differs(a.isExpanded, b.isExpanded) ||
				differs(a.viewMode, b.viewMode) ||
				differs(a.messageId, b.messageId));
	}

	private static <T> boolean differs(T a, T b) {
		return !MailUtils.areEqual(a, b);
	}

	/**
	 * A null array and an empty array count as the same, so [] against null is no difference;
	 * otherwise MailUtils.arraysEqual decides.
	 */
	private static <T> boolean arraysDiffer(T[] a, T[] b) {
		if (MailUtils.isNullOrEmpty(a) && MailUtils.isNullOrEmpty(b)) {
			return false;
		} else {
			return !MailUtils.arraysEqual(a, b);
		}
	}

	private static <T> boolean listsDiffer(List<Attachment2> a, List<Attachment2> b) {
		return !MailUtils.listsEqual(a, b, identityComparer);
	}

	/**
	 * Uses primary unless it is null or empty. Fallback is then returned as is, even if it is
	 * empty too.
	 */
	public static String[] getAddresses(AddressSet set) {
		String[] result = set.primary;
		if (CommonUtils.isNullOrEmpty(result)) {
			result = set.fallback;
		}
		return result;
	}

	/**
	 * Gathers the header addresses, then the primary-or-fallback list. It then drops the account's
	 * address and removes duplicates.
	 */
	public static String[] getMatchingAddresses(String account, AddressSet set) {
		String[] addresses = CommonUtils.isNotEmpty(set.primary) ? set.primary : set.fallback;
		List<String> headers = CommonUtils.newList();
		MailUtils.addAddresses(headers, set.headerAddresses);
		MailUtils.addAddresses(headers, addresses);
		headers = MessageAddresses.removeAddress(headers, account);
		headers = MessageAddresses.removeDuplicateAddresses(headers);
		return CommonUtils.toArray(headers, String.class);
	}

	/**
	 * Uses only otherHeaders; the account is removed but duplicates are kept.
	 */
	public static String[] getMatchingHeaderAddresses(String account, AddressSet set) {
		List<String> headers = CommonUtils.toList(set.otherHeaders);
		headers = MessageAddresses.removeAddress(headers, account);
		return CommonUtils.toArray(headers, String.class);
	}

}

/*
 * Static helpers for composing replies and forwards. They build Re:/Fwd: subjects, choose the
 * sending account, collect recipient addresses without the sender, and compare two ComposeState
 * snapshots field by field. chooseComposeAccount branches on ComposeModel.type (1–3, 4 or 5): it
 * matches header addresses against the known accounts and falls back through per-account and
 * global preferences. The only state is the static attachment comparator used by the state
 * comparison.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.EqualityComparer;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.models.ComposeState;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

import java.util.HashSet;
import java.util.List;

public class ComposeHelper {
	/**
	 * Two attachments are equal when id, contentId, contentUri, contentType, fileName and index
	 * all match through equalsNullable.
	 */
	private static EqualityComparer<Attachment2> messageComparator = new EqualityComparer<Attachment2>() {
		@Override
		public boolean areEqual(Attachment2 a, Attachment2 b) {
			return CommonHelpers.equalsNullable(a.id, b.id) && CommonHelpers.equalsNullable(a.contentId, b.contentId)
					&& CommonHelpers.equalsNullable(a.contentUri, b.contentUri)
					&& CommonHelpers.equalsNullable(a.contentType, b.contentType)
					&& CommonHelpers.equalsNullable(a.fileName, b.fileName)
					&& CommonHelpers.equalsNullable(a.index, b.index);
		}
	};

	/**
	 * Strips at most one leading fwd:, fw: or re: in any letter case, then adds the prefix for the
	 * mode. Replying to "FW: Plan" gives "Re: Plan", but "Re: Re: Plan" gives "Re: Re: Plan"
	 * again, because only one prefix is removed. A null subject starts as empty, and any mode
	 * other than Reply, ReplyAll or Forward throws.
	 */
	public static String buildSubject(ComposeMode mode, String subject) {
		if (subject == null) {
			subject = "";
		}

		String s = subject.toLowerCase();

		if (s.startsWith("fwd:")) {
			// Trimming runs only after a prefix is cut, so the space after the colon goes while an
			// unprefixed subject keeps its spacing.
			subject = subject.substring("fwd:".length()).trim();
		} else if (s.startsWith("fw:")) {
			subject = subject.substring("fw:".length()).trim();
		} else if (s.startsWith("re:")) {
			subject = subject.substring("re:".length()).trim();
		}

		if (mode == ComposeMode.Reply || mode == ComposeMode.ReplyAll) {
			subject = "Re: " + subject;
		} else if (mode == ComposeMode.Forward) {
			subject = "Fwd: " + subject;
		} else {
			throw new RuntimeException("Unexpected " + mode);
		}

		return subject;
	}

	/**
	 * Picks the sending address. Type 5 resolves model.subject through account preferences; type 4
	 * takes the first known account among recipients; types 1–3 take the first known account in
	 * cc, else in bcc, and resolve it. Any other type throws. If no branch yields an account,
	 * accounts.get(0) is used, so accounts must be non-empty in that case.
	 */
	public static String chooseComposeAccount(ComposeModel model, String[] recipients, List<String> accounts) {
		String account = null;
		Preferences preferences = Preferences.getInstance();

		if (isSourceAccount(model)) {
			account = resolveComposeAccount(model.subject);
		} else if (isSourceReply(model)) {
			/**
			 * Select actual account that was used on originating message as To.
			 */

			List<String> matches = findMatchingAccounts(recipients, accounts);
			if (matches.size() != 0) {
				account = matches.get(0);
			} else {
				// With no match, model.subject is taken first and is then overwritten by the
				// global default when one is set, so the default wins here.
				if (model.subject != null) {
					account = model.subject;
				}
				if (preferences.defaultComposeAccount != null) {
					account = preferences.defaultComposeAccount;
				}

			}

		} else if (isSourceTo(model) || isSourceCc(model) || isSourceBcc(model)) {

			List<String> ccMatches = findMatchingAccounts(model.headers.ccAddresses, accounts);
			// Bcc is searched only when cc has no match; otherwise bccMatches stays null and is
			// not used, because matches then takes ccMatches.
			List<String> bccMatches = ccMatches.size() == 0 ? findMatchingAccounts(model.headers.bccAddresses, accounts)
					: null;

			List<String> matches = ccMatches.size() != 0 ? ccMatches : bccMatches;

			if (matches.size() != 0) {
				String firstCandidate = CommonHelpers.firstOrNull(matches);
				account = resolveComposeAccount(firstCandidate);
			} else {
				// Here the order is reversed: the global default is set first and a non-null
				// model.subject overwrites it.
				if (preferences.defaultComposeAccount != null) {
					account = preferences.defaultComposeAccount;
				}
				if (model.subject != null) {
					account = model.subject;
				}
			}

		} else {
			throw new RuntimeException("Unexpected " + model.type);
		}

		if (account == null) {
			account = accounts.get(0);
		}
		return account;
	}

	/**
	 * Adds "Re: " unless the subject already starts with re: in any case; a null subject yields
	 * "Re: ".
	 */
	public static String addReplyPrefix(String subject) {
		if (subject == null) {
			subject = "";
		}

		String s = subject.toLowerCase();
		if (!s.startsWith("re:")) {
			subject = "Re: " + subject;
		}
		return subject;
	}

	/**
	 * Reduces each recipient to its bare email with extractEmail and keeps the ones exactly
	 * present in accounts. Recipient order and duplicates are kept, and null recipients give an
	 * empty list.
	 */
	private static List<String> findMatchingAccounts(String[] recipients, List<String> accounts) {
		List<String> matches = CommonHelpers.newArrayList();
		if (recipients != null) {
			HashSet<String> accountSet = new HashSet<String>(accounts);
			for (String address : recipients) {
				address = AddressUtils.extractEmail(address);
				if (accountSet.contains(address)) {
					matches.add(address);
				}
			}
		}

		return matches;
	}

	private static boolean isSourceAccount(ComposeModel model) {
		return model.type == 5;
	}

	private static boolean isSourceReply(ComposeModel model) {
		return model.type == 4;
	}

	/**
	 * Returns true only when no tracked field differs. Arrays that are both empty count as equal,
	 * and attachments are compared element by element with messageComparator.
	 */
	public static boolean isSameComposeState(ComposeState a, ComposeState b) {
		return !(differs(a.accountEmail, b.accountEmail) || differsArray(a.toList, b.toList)
				|| differsArray(a.ccList, b.ccList) || differsArray(a.bccList, b.bccList)
				|| differsArray(a.attachmentNames, b.attachmentNames) || differsArray(a.attachmentPaths, b.attachmentPaths)
				|| differsList(a.attachments, b.attachments) || differs(a.toRecipients, b.toRecipients)
				|| differs(a.ccRecipients, b.ccRecipients) || differs(a.title, b.title)
				|| differs(a.mode, b.mode) || differs(a.isDraft, b.isDraft) || differs(a.isReply, b.isReply)
				|| differs(a.compactLevel, b.compactLevel) || differs(a.mimeType, b.mimeType));
	}

	private static <T> boolean differs(T a, T b) {
		return !AppHelper.equal(a, b);
	}

	private static <T> boolean differsList(List<Attachment2> a, List<Attachment2> b) {
		return !AppHelper.areListsEqual(a, b, messageComparator);
	}

	/**
	 * Two empty arrays are treated as equal before areArraysEqual is consulted.
	 */
	private static <T> boolean differsArray(T[] a, T[] b) {
		return (AppHelper.isEmptyArray(a) && AppHelper.isEmptyArray(b)) ? false : !AppHelper.areArraysEqual(a, b);
	}

	private static boolean isSourceTo(ComposeModel model) {
		return model.type == 1;
	}

	private static boolean isSourceCc(ComposeModel model) {
		return model.type == 2;
	}

	private static boolean isSourceBcc(ComposeModel model) {
		return model.type == 3;
	}

	/**
	 * With an identity, its per-account defaultComposeAccount is used, or the identity itself when
	 * that is null or empty. Without one, the global default is returned, which may be null.
	 */
	private static String resolveComposeAccount(String composeIdentity) {
		String composeAccount;

		if (composeIdentity != null) {
			AccountPreferences ss = AccountPreferences.load(composeIdentity);
			composeAccount = ss.defaultComposeAccount;

			if (CommonHelpers.isNullOrEmptyString(composeAccount)) {
				composeAccount = composeIdentity;
			}
		} else {
			Preferences p = Preferences.getInstanceOrDefault();
			composeAccount = p.defaultComposeAccount;

		}

		return composeAccount;
	}

	/**
	 * Prefers attachmentNames when it is non-empty, otherwise toAddresses, and returns that header
	 * array reference itself.
	 */
	public static String[] getAddresses(ComposeModel.ComposeHeaders headers) {
		String[] result;

		String[] attachmentAddresses = headers.attachmentNames;

		if (CommonHelpers.isNullOrEmptyArray(attachmentAddresses)) {
			result = headers.toAddresses;
		} else {
			result = attachmentAddresses;
		}
		return result;
	}

	/**
	 * Collects the cc addresses, then the chosen send-to list, drops accountAddress and removes
	 * duplicates, so cc entries come first in the result.
	 */
	public static String[] findAddresses(String accountAddress, ComposeModel.ComposeHeaders headers) {

		final String[] sendToAddresses = CommonHelpers.isNotEmptyArray(headers.attachmentNames) ? headers.attachmentNames
				: headers.toAddresses;

		List<String> addressList = CommonHelpers.newArrayList();
		AppHelper.addAllItems(addressList, headers.ccAddresses);
		AppHelper.addAllItems(addressList, sendToAddresses);

		addressList = AddressUtils.removeAddress(addressList, accountAddress);
		addressList = AddressUtils.uniqueAddresses(addressList);

		String[] addresses = CommonHelpers.toArray(addressList, String.class);

		return addresses;
	}

	/**
	 * Returns the bcc addresses with the given account removed; no duplicate removal is done here.
	 */
	public static String[] findAddressesInHeader(String account, ComposeModel.ComposeHeaders headers) {
		List<String> addressList = CommonHelpers.asListOrEmpty(headers.bccAddresses);

		addressList = AddressUtils.removeAddress(addressList, account);

		return CommonHelpers.toArray(addressList, String.class);
	}

	/**
	 * Adds "Fwd: " unless the subject starts with fwd: or fw: in any case; a null subject yields
	 * "Fwd: ".
	 */
	public static String addForwardPrefix(String subject) {
		if (subject == null) {
			subject = "";
		}

		String s = subject.toLowerCase();
		if (!(s.startsWith("fwd:") || s.startsWith("fw:"))) {
			subject = "Fwd: " + subject;
		}
		return subject;
	}
}

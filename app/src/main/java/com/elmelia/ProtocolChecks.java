/*
 * Answers yes-or-no questions about an account protocol name by testing ProtocolTypes predicates
 * in a fixed order, where the first match decides. Most classifiers cover only some groups and
 * throw a RuntimeException naming the input for the rest.
 */
package com.elmelia;

import com.elmelia.mailparse.FolderNames;
import com.elmelia.parsing.MailUtils;

public class ProtocolChecks {
	public static boolean isPrimaryProtocol(String name) {
		boolean primary;
		// isImap or isPop3 give true; isEws, isWebDav, isTest or isXxx give false; any other name
		// throws.
		if (matchesGroupSix(name)) {
			primary = true;
		} else if (matchesGroupFive(name)) {
			primary = true;
		} else if (matchesGroupFour(name)) {
			primary = false;
		} else if (matchesGroupOne(name)) {
			primary = false;
		} else if (matchesGroupTwo(name)) {
			primary = false;
		} else if (matchesGroupThree(name)) {
			primary = false;
		} else {
			throw newUnexpectedProtocolException(name);
		}
		return primary;
	}

	/**
	 * Returns true for five groups and never returns false. isXxx names and unknown names throw,
	 * so the call works as an assertion.
	 */
	public static boolean requireKnownProtocol(String name) {
		if (matchesGroupSix(name))
			return true;
		if (matchesGroupOne(name))
			return true;
		if (matchesGroupFour(name))
			return true;
		if (matchesGroupTwo(name))
			return true;
		if (matchesGroupFive(name))
			return true;

		throw newUnexpectedProtocolException(name);
	}

	public static boolean isPrimaryProtocolFor(String name, String folderId) {
		// Inbox folders, matched by id or by name, return false before the protocol is examined,
		// so an unknown protocol does not throw for them.
		if (FolderNames.isInboxId(folderId)) {
			return false;
		}
		if (FolderNames.isInboxName(folderId)) {
			return false;
		}

		if (matchesGroupSix(name)) {
			return true;
		} else if (matchesGroupOne(name)) {
			return true;
		} else if (matchesGroupFour(name)) {
			return true;
		} else if (matchesGroupFive(name)) {
			return false;
		} else {
			throw newUnexpectedProtocolException(name);
		}
	}

	public static boolean isSecondaryProtocol(String name) {
		boolean secondary;
		// Only isImap gives true; isPop3, isWebDav and isEws give false, and isTest or isXxx names
		// throw.
		if (matchesGroupSix(name)) {
			secondary = true;
		} else if (matchesGroupFive(name)) {
			secondary = false;
		} else if (matchesGroupOne(name)) {
			secondary = false;
		} else if (matchesGroupFour(name)) {
			secondary = false;
		} else {
			throw newUnexpectedProtocolException(name);
		}
		return secondary;
	}

	private static RuntimeException newUnexpectedProtocolException(String name) {
		return new RuntimeException("Unexpected protocol: " + name);
	}

	public static boolean isNotBlank(String name) {
		return !MailUtils.isCombinedInbox(name);
	}

	private static boolean matchesGroupOne(String name) {
		return ProtocolTypes.isWebDav(name);
	}

	private static boolean matchesGroupTwo(String name) {
		return ProtocolTypes.isTest(name);
	}

	private static boolean matchesGroupThree(String name) {
		return ProtocolTypes.isXxx(name);
	}

	private static boolean matchesGroupFour(String name) {
		return ProtocolTypes.isEws(name);
	}

	private static boolean matchesGroupFive(String name) {
		return ProtocolTypes.isPop3(name);
	}

	private static boolean matchesGroupSix(String name) {
		return ProtocolTypes.isImap(name);
	}

	public static boolean isRemoteProtocol(String name) {
		// Never throws: isImap or isPop3 give true, and every other name gives false.
		if (matchesGroupSix(name)) {
			return true;
		}
		if (matchesGroupFive(name)) {
			return true;
		}
		return false;
	}
}

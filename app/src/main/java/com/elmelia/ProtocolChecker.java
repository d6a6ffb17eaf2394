/*
 * Classifies an account protocol string through private predicates, each of which wraps one
 * AccountTypes test. Every public method except isSupported and isRemote checks the predicates in
 * a fixed order and throws RuntimeException("Unexpected protocol: ...") when none matches. Each
 * one accepts its own set; for example, validate accepts an isExchange protocol while isLocal
 * throws for it.
 */
package com.elmelia;

import com.elmelia.checks.FolderNames;
import com.elmelia.helpers.AppHelper;

/**
 * Operations over protocols of our accounts.
 * 
 */
public class ProtocolChecker {

	public static boolean isRemoteStrict(String protocol) {
		// Returns what isRemote returns for the protocols it recognises, but throws instead of
		// returning false for any other.
		if (isLocalFolder(protocol) || isSmtp(protocol))
			return true;

		if (isImap(protocol))
			return false;
		if (isPop(protocol))
			return false;
		if (isExchange(protocol))
			return false;
		if (isAuxiliary(protocol))
			return false;

		throw unexpectedProtocolError(protocol);
	}

	public static boolean isSelectable(String protocol, String folderId) {
		// The folder id is checked first, so a root or inbox id returns false even for a protocol
		// this method would otherwise reject.
		if (FolderNames.isRootFolderId(folderId) || FolderNames.isInboxName(folderId))
			return false;

		if (isLocalFolder(protocol))
			return true;
		if (isPop(protocol))
			return true;
		if (isImap(protocol))
			return true;
		if (isSmtp(protocol))
			return true;

		throw unexpectedProtocolError(protocol);
	}

	// returns true to pass checks.
	public static boolean validate(String protocol) {

		// First: Check, if the protocol is ok.

		if (isLocalFolder(protocol)) {
			// All OK.
		} else if (isPop(protocol)) {
			// OK
		} else if (isImap(protocol)) {
			// OK
		} else if (isExchange(protocol)) {
			// OK
		} else if (isSmtp(protocol)) {
			// OK
		} else {
			// validate never returns false: a protocol either passes or this throws.
			throw unexpectedProtocolError(protocol);
		}

		return true;
	}

	public static boolean isLocal(String protocol) {

		if (isLocalFolder(protocol)) {
			// OK
			return true;
		} else if (isSmtp(protocol)) {
			// OK
			return false;
		} else if (isPop(protocol)) {
			// OK
			return false;
		} else if (isImap(protocol)) {
			// OK
			return false;
		} else {
			throw unexpectedProtocolError(protocol);
		}
	}

	public static boolean isServerOnly(String protocol) {

		if (isLocalFolder(protocol)) {
			// OK
			return true;
		} else if (isPop(protocol)) {
			// OK
			return true;
		} else if (isImap(protocol)) {
			// OK
			return true;
		} else if (isSmtp(protocol)) {
			return false;
		} else {
			throw unexpectedProtocolError(protocol);
		}
	}

	public static boolean isSupported(String protocol) {
		// Depends only on AppHelper.isCombinedInbox and has no protocol list of its own.
		return !AppHelper.isCombinedInbox(protocol);
	}

	public static boolean isRemote(String protocol) {
		return isLocalFolder(protocol) || isSmtp(protocol);
	}

	private static RuntimeException unexpectedProtocolError(String protocol) {
		return new RuntimeException("Unexpected protocol: " + protocol);
	}

	private static boolean isPop(String protocol) {
		// isPop is true exactly when AccountTypes.isWebdav is. Each predicate below wraps one
		// AccountTypes test the same way, so read the body to see which account type a name
		// covers.
		return AccountTypes.isWebdav(protocol);
	}

	private static boolean isExchange(String protocol) {
		return AccountTypes.isTest(protocol);
	}

	private static boolean isAuxiliary(String protocol) {
		return AccountTypes.isSmtp(protocol);
	}

	private static boolean isImap(String protocol) {
		return AccountTypes.isEws(protocol);
	}

	private static boolean isSmtp(String protocol) {
		return AccountTypes.isPop3(protocol);
	}

	private static boolean isLocalFolder(String protocol) {
		return AccountTypes.isImap(protocol);
	}
}

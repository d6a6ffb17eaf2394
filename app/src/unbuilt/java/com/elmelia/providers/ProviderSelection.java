/*
 * Sorts provider settings into named slots by protocol, keeping the first entry seen for each
 * slot. classify leaves the error fields unset.
 */
package com.elmelia.providers;

import com.elmelia.AccountTypes;

import java.util.List;

public class ProviderSelection {
	public ProviderSettings incomingSettings;
	public ProviderSettings outgoingSettings;
	public ProviderSettings defaultSettings;
	public ProviderSettings testSettings;
	public ProviderSettings exchangeSettings;
	public ProviderSettings fallbackSettings;

	public Exception incomingError;
	public Exception outgoingError;
	public Exception fallbackError;
	public Exception otherError;

	/**
	 * Example: imap A, smtp B, imap C, webdav-smtp D give incomingSettings A and defaultSettings
	 * B; C and D are dropped because their slots are taken, as is any protocol not listed here.
	 */
	public static ProviderSelection classify(List<ProviderSettings> settings) {
		ProviderSelection s = new ProviderSelection();
		for (ProviderSettings p : settings) {
			if (p.protocol.equals(AccountTypes.smtpProtocol)) {
				if (s.defaultSettings == null) {
					s.defaultSettings = p;
				}
			} else if (p.protocol.equals(AccountTypes.pop3Protocol)) {
				if (s.outgoingSettings == null) {
					s.outgoingSettings = p;
				}
			} else if (p.protocol.equals(AccountTypes.imapProtocol)) {
				if (s.incomingSettings == null) {
					s.incomingSettings = p;
				}
			} else if (p.protocol.equals("test")) {
				if (s.testSettings == null) {
					s.testSettings = p;
				}
			} else if (p.protocol.equals(AccountTypes.webdavProtocol)) {
				if (s.exchangeSettings == null) {
					s.exchangeSettings = p;
				}
			} else if (p.protocol.equals(AccountTypes.webdavSmtpProtocol)) {
				if (s.defaultSettings == null) {
					s.defaultSettings = p;
				}
			} else if (p.protocol.equals(AccountTypes.ewsProtocol)) {
				if (s.fallbackSettings == null) {
					s.fallbackSettings = p;
				}
			}
		}
		return s;
	}
}

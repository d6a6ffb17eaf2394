/*
 * Writes JavaMail session properties for one protocol, each keyed as mail.<accountType>.<name>,
 * covering certificate trust, transport security and timeouts.
 */
package com.elmelia.checks;

import com.jalnetor.pgp.UnexpectedException;

import java.util.Properties;

public class MailProperties {
	/**
	 * For example, accountType "smtp" and name "timeout" give "mail.smtp.timeout".
	 */
	private static String buildKey(String accountType, String name) {
		return String.format("mail.%s.%s", accountType, name);
	}

	public static void setTrustAll(Properties properties, String accountType) {
		properties.put(buildKey(accountType, "ssl.trust"), "*");
	}

	public static void applySecurityMode(Properties properties,
			String accountType, int mode) {
		// Mode 1 enables SSL. Mode 2 removes ssl.enable and then turns STARTTLS on and required.
		// Mode 3 removes ssl.enable and turns STARTTLS off. Any other value throws
		// UnexpectedException.
		switch (mode) {
		case 1:
			// SSL
			setProperty(properties, accountType, "ssl.enable", "true");
			break;

		case 2:
			// STARTTLS
			removeProperty(properties, accountType, "ssl.enable");
			setProperty(properties, accountType, "starttls.enable", "true");
			setProperty(properties, accountType, "starttls.required", "true");
			break;

		case 3:
			// unsecured
			removeProperty(properties, accountType, "ssl.enable");
			setProperty(properties, accountType, "starttls.enable", "false");
			setProperty(properties, accountType, "starttls.required", "false");
			break;

		default:
			throw new UnexpectedException(mode);
		}
	}

	public static void setTimeouts(Properties properties, String accountType,
			int connectTimeout, int operationTimeout) {
		// Values are stored as text such as "30000", because concatenating with the empty string
		// turns the int into its decimal form.
		setProperty(properties, accountType, "connectiontimeout", ""
				+ connectTimeout);
		setProperty(properties, accountType, "timeout", "" + operationTimeout);
	}

	private static void removeProperty(Properties properties,
			String accountType, String name) {
		String key = buildKey(accountType, name);
		properties.remove(key);
	}

	private static void setProperty(Properties properties, String accountType,
			String name, Object value) {
		String key = buildKey(accountType, name);
		properties.put(key, value);
	}
}

/*
 * Splits an account id into user and domain, trying a backslash separator first, then a slash,
 * then an at sign.
 */
package com.elmelia;

public class AccountNameParts {
	public String user;
	public String domain;

	public static AccountNameParts parse(String accountId) {
		AccountNameParts parsed = new AccountNameParts();

		if (accountId != null) {
			parsed.user = accountId;
			if (accountId.indexOf("\\") != -1) {
				String[] parts = accountId.split("\\\\");
				// String.split drops trailing empty strings, so "corp\" yields one part and user
				// becomes "corp".
				if (parts.length == 1) {
					parsed.user = parts[0];
				} else if (parts.length == 2) {
					parsed.domain = parts[0];
					parsed.user = parts[1];
				}
			} else if (accountId.indexOf("/") != -1) {
				String[] parts = accountId.split("/");
				if (parts.length == 1) {
					parsed.user = parts[0];
				} else if (parts.length == 2) {
					parsed.domain = parts[0];
					parsed.user = parts[1];
				}
			} else if (accountId.indexOf("@") != -1) {
				String[] parts = accountId.split("@");
				if (parts.length == 1) {
					parsed.user = parts[0];
				} else if (parts.length == 2) {
					parsed.user = parts[0];
					parsed.domain = parts[1];
				}
			}

		}

		return parsed;
	}
}

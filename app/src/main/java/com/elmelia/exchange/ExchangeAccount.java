/*
 * Holds the connection settings for one mailbox and caches the path derived from them. copy()
 * returns a shallow clone, so a login attempt can rewrite host, port and path without changing the
 * caller's template.
 */
package com.elmelia.exchange;

import com.elmelia.exchange.dav.ExchangeUrls;

/**
 Stores info required to connect to a mailbox, + acts as cache of this info
 */
public class ExchangeAccount implements Cloneable {

	public String email;
	public String username;
	public String password;

	public String host;
	public int port;
	public boolean useSsl;
	public String exchangePath;
	public String loginPath;
	public boolean behindIsa;
	public int exchangeVersion;
	public int timeoutSeconds = 10;

	// lazily computed from exchangePath
	private String decodedPath;

	public String getDecodedPath() {
		if (decodedPath == null) {
			decodedPath = ExchangeUrls.trimSlashes(exchangePath);
		}
		return decodedPath;
	}

	/**
	 * Accounts with version 2003 log in with the part of the address before the @. Every other
	 * version logs in with the whole address.
	 */
	public String getLoginName() {
		return exchangeVersion == 2003 ? getEmailLocalPart() : getEmail();
	}

	public String getEmailLocalPart() {
		String localPart;
		if (email == null) {
			localPart = null;
		} else {
			// An address with exactly one @ splits into two parts. Zero or several @ signs throw
			// instead of returning a partial name.
			String[] arr = email.split("@");
			if (arr.length != 2) {
				throw new RuntimeException();
			}
			localPart = arr[0];
		}
		return localPart;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public String getEmail() {
		return email;
	}

	public ExchangeAccount copy() {

		return (ExchangeAccount) clone();
	}

}

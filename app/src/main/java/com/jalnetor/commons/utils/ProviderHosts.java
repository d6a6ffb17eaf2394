/*
 * Classifies mail provider settings by host name using substring and suffix tests, sorting hosts
 * into Yahoo, AOL and Gmail groups and the group tested by isGermanHost. Each settings check reads
 * provider.host and defers to the matching host check. Every host check returns false for a null
 * or empty host.
 */
package com.jalnetor.commons.utils;

import com.elmelia.providers.ProviderSettings;

public class ProviderHosts {
	public static boolean isYahooSettings(ProviderSettings provider) {
		return isYahooHost(provider.host);
	}

	public static boolean isGermanSettings(ProviderSettings provider) {
		return isGermanHost(provider.host);
	}

	public static boolean isAolSettings(ProviderSettings provider) {
		return isAolHost(provider.host);
	}

	public static boolean isGmailSettings(ProviderSettings provider) {
		return isGmailHost(provider.host);
	}

	public static boolean isYahooHost(String host) {
		if (CollectionUtils.isNullOrEmpty(host)) {
			return false;
		}

		// Suffix match: imap.mail.yahoo.com matches, but a bare yahoo.com does not because of the
		// leading dot. Matching is case-sensitive.
		return host.endsWith(".yahoo.com");
	}

	public static boolean isGermanHost(String host) {
		if (CollectionUtils.isNullOrEmpty(host)) {
			return false;
		}

		// Substring tests, so a pattern can sit anywhere in the host; for example, imap.gmx.net
		// matches .gmx. The first pattern found returns true.
		if (host.indexOf(".mail.com") != -1) {
			return true;
		} else if (host.indexOf(".gmx.") != -1) {
			return true;
		} else if (host.indexOf(".web.de") != -1) {
			return true;
		} else if (host.indexOf(".tu-berlin.de") != -1) {
			return true;
		} else if (host.indexOf(".arcor.de") != -1) {
			return true;
		} else if (host.indexOf(".engineer.com") != -1) {
			return true;
		}

		return false;
	}

	public static boolean isGmailHost(String host) {
		if (CollectionUtils.isNullOrEmpty(host)) {
			return false;
		}

		// Example: imap.gmail.com contains .gmail.com and returns true; gmail.com with no prefix
		// does not.
		if (host.indexOf(".gmail.com") != -1) {
			return true;
		} else if (host.indexOf(".googlemail.com") != -1) {
			return true;
		}

		return false;
	}

	public static boolean isAolHost(String host) {
		if (CollectionUtils.isNullOrEmpty(host)) {
			return false;
		}

		if (host.indexOf(".aol.com") != -1) {
			return true;
		} else if (host.indexOf(".aim.com") != -1) {
			return true;
		}

		return false;
	}
}

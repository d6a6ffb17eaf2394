/*
 * Classifies a mail provider by its host name; each check returns false for a null or empty host.
 * The ProviderSettings overloads only pass on settings.host, so settings must not be null.
 */
package com.jalnetor.commons.utils;

import com.elmelia.providers.ProviderSettings;

public class ProviderDomains {

	public static boolean isYahoo(ProviderSettings providerSettings) {
		return isYahooHost(providerSettings.host);
	}

	public static boolean isYahooHost(String host) {
		if (CommonHelpers.isNullOrEmptyString(host))
			return false;
		// This is a suffix match with the leading dot included, so a host equal to the bare
		// domain, without a label in front, does not match.
		if (host.endsWith(".yahoo.com"))
			return true;
		return false;
	}

	public static boolean isGermanProvider(ProviderSettings settings) {
		return isGermanHost(settings.host);
	}

	public static boolean isGermanHost(String host) {
		if (CommonHelpers.isNullOrEmptyString(host))
			return false;
		// indexOf finds the fragment anywhere in the host, not only at its end, so a host with
		// more labels after the fragment also counts. Each check below works the same way, and the
		// first hit returns true.
		if (host.indexOf(".mail.com") != -1) {
			return true;
		}
		if (host.indexOf(".gmx.") != -1) {
			return true;
		}
		if (host.indexOf(".web.de") != -1) {
			return true;
		}
		if (host.indexOf(".tu-berlin.de") != -1) {
			return true;
		}
		if (host.indexOf(".arcor.de") != -1) {
			return true;
		}
		if (host.indexOf(".engineer.com") != -1) {
			return true;
		}
		return false;
	}

	public static boolean isGmail(ProviderSettings settings) {
		return isGmailHost(settings.host);
	}

	public static boolean isGmailHost(String host) {
		if (CommonHelpers.isNullOrEmptyString(host))
			return false;
		if (host.indexOf(".gmail.com") != -1) {
			return true;
		}
		if (host.indexOf(".googlemail.com") != -1) {
			return true;
		}
		return false;
	}

	public static boolean isAol(ProviderSettings settings) {
		return isAolHost(settings.host);
	}

	public static boolean isAolHost(String host) {
		if (CommonHelpers.isNullOrEmptyString(host))
			return false;
		if (host.indexOf(".aol.com") != -1) {
			return true;
		}
		if (host.indexOf(".aim.com") != -1) {
			return true;
		}
		return false;
	}

}

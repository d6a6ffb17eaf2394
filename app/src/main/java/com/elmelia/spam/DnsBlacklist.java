/*
 * Checks a dotted address against a public DNS blocklist by reversing its parts, appending the
 * list's zone and asking for an A record through a new resolver. The int returned is the dnsjava
 * Lookup result code, which SenderLookup maps to a verdict.
 */
package com.elmelia.spam;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.helpers.AppHelper;

import java.net.UnknownHostException;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public class DnsBlacklist {
	public static int lookup(String ip) throws InvalidIPAddressException {
		// The address is reversed first, so a.b.c.d becomes d.c.b.a, and only then does
		// checkIpAddress validate it. An invalid address throws before any query is made.
		String host = reverseIp(ip) + "." + "cbl.abuseat.org";

		AppHelper.checkIpAddress(ip);

		Lookup lookup = null;
		try {
			lookup = new Lookup(host, Type.A);
		} catch (TextParseException e) {
			// Parse and resolver setup failures are rethrown unchecked; SenderLookup catches
			// RuntimeException and records CanNotDecide.
			throw new RuntimeException(e);
		}

		SimpleResolver s;
		try {
			s = new SimpleResolver();
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}

		lookup.setResolver(s);
		// turn off caching
		lookup.setCache(null);

		lookup.run();

		return lookup.getResult();
	}

	private static void log(String format, Object... args) {
		Track.me("Spam", format, args);
	}

	private static String reverseIp(String ip) {
		String[] items = StringUtils.split(ip, ".");
		CommonHelpers.reverseArray(items);

		return StringUtils.join(items, ".");
	}
}

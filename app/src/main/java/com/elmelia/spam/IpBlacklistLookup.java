/*
 * Checks an IPv4 address against the cbl.abuseat.org DNS blacklist by asking dnsjava for the A
 * record of the reversed address under that zone. It returns the raw Lookup result code and leaves
 * its meaning to the caller.
 */
package com.elmelia.spam;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.codecs.CommonHelper;

import java.net.UnknownHostException;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public class IpBlacklistLookup {
	public static int queryDnsBlacklist(String ip) throws InvalidIPAddressException {
		String url = String.format("%s.%s", reverseIp(ip), "cbl.abuseat.org");

		CommonHelper.validateIpAddress(ip);

		Lookup lookup;
		try {
			lookup = new Lookup(url, Type.A);
		} catch (TextParseException e) {
			throw new RuntimeException(e);
		}

		SimpleResolver resolver;
		try {
			resolver = new SimpleResolver();
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}

		lookup.setResolver(resolver);
		// With a null cache, dnsjava does not use its shared default cache for this lookup, so an
		// earlier answer for the name is not reused.
		lookup.setCache(null);
		lookup.run();

		// This is dnsjava's status code: 0 means the name resolved, which SenderLookupService
		// reads as the address being listed.
		int result = lookup.getResult();

		return result;
	}

	private static void logMessage(String format, Object... args) {
		Track.me("Spam", format, args);
	}

	private static String reverseIp(String ip) {
		String[] parts = StringUtils.split(ip, ".");
		CommonHelpers.reverseArray(parts);
		return StringUtils.join(parts, ".");
	}
}

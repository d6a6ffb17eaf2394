/*
 * Checks whether an IPv4 address is listed on a DNS blacklist. It asks for an A record at the
 * reversed octets under the list zone and returns the dnsjava lookup status code. Failures to
 * parse the query or create the resolver are rethrown unchecked.
 */
package com.elmelia.spam;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.parsing.MailUtils;

import java.net.UnknownHostException;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

public class DnsBlacklistLookup {

    public static int queryBlacklist(String ipAddress) throws InvalidIPAddressException {
        String query = reverseIp(ipAddress) + "." + AbuseatList;
        MailUtils.validateIpAddress(ipAddress);

        Lookup lookup;
        try {
            lookup = new Lookup(query, Type.A);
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
        lookup.setCache(null);
        lookup.run();

        // The result is read only after run has completed the query; run does not return until it
        // finishes.
        return lookup.getResult();
    }

    private static void log(String format, Object... args) {
        Track.me("Spam", format, args);
    }

    // DNS blacklists expect the octets of the address in reverse order.
    private static String reverseIp(String ipAddress) {
        String[] octets = StringUtils.split(ipAddress, ".");
        CommonHelpers.reverseArray(octets);
        return StringUtils.join(octets, ".");
    }

    private static final String AbuseatList = "cbl.abuseat.org";
}

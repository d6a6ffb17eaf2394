/*
 * Picks an incoming and an outgoing server from a settings list by first indexing it by protocol
 * name; getSettings is findFirstOf with a single protocol.
 */
package com.elmelia.providers;

import java.util.ArrayList;
import java.util.HashMap;

public class ProviderSettingsFinder {
    private static final String SMTP_PROTOCOL = "smtp";
    private static final String POP3_PROTOCOL = "pop3";
    private static final String IMAP_PROTOCOL = "imap";
    private static final String TEST_PROTOCOL = "test";

    public static ProviderSettingsPair getSettings(
            ArrayList<ProviderSettings> list, String protocolName) {
        return findFirstOf(list, new String[]{protocolName});
    }

    /**
     * Incoming is the first name in protocols that has an entry, so the array order sets the
     * preference; outgoing is the smtp entry. A side with no match is left as the new pair has it.
     * For [imap A, pop3 B, imap C, smtp D] and {pop3, imap}, incoming is B and outgoing is D.
     */
    public static ProviderSettingsPair findFirstOf(
            ArrayList<ProviderSettings> list, String[] protocols) {
        HashMap<String, ProviderSettings> providers;
        providers = indexByProtocol(list);

        ProviderSettingsPair pair = new ProviderSettingsPair();

        for (String protocol : protocols) {
            if (providers.containsKey(protocol)) {
                pair.incoming = providers.get(protocol);
                break;
            }
        }

        if (providers.containsKey(SMTP_PROTOCOL)) {
            pair.outgoing = providers.get(SMTP_PROTOCOL);
        }

        return pair;
    }

    /**
     * Later entries overwrite earlier ones with the same protocol, so the last imap item wins; a
     * null protocol is accepted as a key.
     */
    public static HashMap<String, ProviderSettings> indexByProtocol(
            ArrayList<ProviderSettings> list) {
        HashMap<String, ProviderSettings> providers = new HashMap<String, ProviderSettings>();
        for (ProviderSettings s : list) {
            providers.put(s.protocol, s);
        }
        return providers;
    }
}

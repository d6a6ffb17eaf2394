package com.elmelia.providers;

import java.util.HashMap;
import java.util.List;

public class ProviderResolver {
    private static final String PROTOCOL_IMAP = "imap";
    private static final String PROTOCOL_POP3 = "pop3";
    private static final String PROTOCOL_SMTP = "smtp";
    private static final String PROTOCOL_TEST = "test";

    /**
     * Finds a provider settings pair based on a preferred protocol.
     * @param all All available provider settings
     * @param preference The preferred protocol (e.g., "test", "imap")
     * @return ProviderSettingsPair with the best matching incoming and outgoing settings
     */
    public static ProviderSettingsPair resolve(List<ProviderSettings> all, String preference) {
        // Same as resolveAny with a single preference.
        return resolveAny(all, new String[]{preference});
    }

    /**
     * Finds a provider settings pair based on a list of preferred protocols (in order).
     * @param all All available provider settings
     * @param preferences Array of protocols in order of preference
     * @return ProviderSettingsPair with the best matching incoming and outgoing settings
     */
    public static ProviderSettingsPair resolveAny(List<ProviderSettings> all, String[] preferences) {
        HashMap<String, ProviderSettings> map = indexByProtocol(all);
        ProviderSettingsPair pair = new ProviderSettingsPair();

        // The first preferred protocol present wins. With no match, incoming stays an empty
        // settings object.
        for (String protocol : preferences) {
            if (map.containsKey(protocol)) {
                pair.incoming = map.get(protocol);
                break;
            }
        }

        // Outgoing is always the SMTP entry, whatever the preferences say.
        if (map.containsKey(PROTOCOL_SMTP)) {
            pair.outgoing = map.get(PROTOCOL_SMTP);
        }

        return pair;
    }

    /**
     * Creates a map indexed by protocol from a list of provider settings.
     */
    public static HashMap<String, ProviderSettings> indexByProtocol(List<ProviderSettings> all) {
        HashMap<String, ProviderSettings> map = new HashMap<String, ProviderSettings>();
        for (ProviderSettings ps : all) {
            // The first entry for a protocol is kept, as in ProviderSelection.
            if (!map.containsKey(ps.protocol)) {
                map.put(ps.protocol, ps);
            }
        }
        return map;
    }
}

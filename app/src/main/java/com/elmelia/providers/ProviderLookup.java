package com.elmelia.providers;

import java.util.ArrayList;

public interface ProviderLookup {
    ArrayList<ProviderSettings> lookupBundled(String email);

    /**
     * Unlike lookupBundled, this may also include settings fetched from the settings server.
     */
    ArrayList<ProviderSettings> lookupAll(String email);

    ProviderSettingsPair lookup(String email);

    /**
     * if not found, then null
     */
    String protocolFor(String email);

    /**
     * The pair that lookup gives, as a ProviderPair; null when lookup gives null.
     */
    default ProviderPair findProviderPair(String email) {
        ProviderSettingsPair found = lookup(email);
        if (found == null) {
            return null;
        }
        ProviderPair pair = new ProviderPair();
        pair.incoming = found.incoming;
        pair.outgoing = found.outgoing;
        return pair;
    }
}

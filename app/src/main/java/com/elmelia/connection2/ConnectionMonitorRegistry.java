/*
 * Keeps one ConnectionMonitor per exact account id, created on first request and kept in a static
 * map. The method is synchronized, so concurrent callers receive the same instance.
 */
package com.elmelia.connection2;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Map;

public class ConnectionMonitorRegistry {
    private static Map<String, ConnectionMonitor> monitors = CommonHelpers.newHashMap();

    public static synchronized ConnectionMonitor getOrCreate(String accountId) {
        if (!monitors.containsKey(accountId)) {
            monitors.put(accountId, new ConnectionMonitor(accountId));
        }
        return monitors.get(accountId);
    }
}

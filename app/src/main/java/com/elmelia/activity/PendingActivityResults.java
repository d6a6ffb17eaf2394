/*
 * Process-wide map handing objects between components by integer id; take removes the entry, so
 * each value is returned once, and synchronization covers concurrent put and take.
 */
package com.elmelia.activity;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Map;

public class PendingActivityResults {
    private static Map<Integer, Object> pendingResults = CommonHelpers.newHashMap();

    public static synchronized <T> T take(int resultId) {
        return CommonHelpers.cast(pendingResults.remove(resultId));
    }

    public static synchronized void put(int resultId, Object result) {
        pendingResults.put(resultId, result);
    }
}

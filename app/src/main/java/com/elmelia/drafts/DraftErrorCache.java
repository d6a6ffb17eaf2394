/*
 * Keeps the last error recorded for each draft id in a static map guarded by the class lock, and
 * notifies the DraftsListener service after every change. The uploader skips drafts that have an
 * entry here, and on reconnect removeCompleted drops connection errors so those drafts are tried
 * again.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.errors.ErrorContext;
import com.elmelia.helpers.AppHelper;

import java.util.List;
import java.util.Map;

public class DraftErrorCache {
    private static Map<Integer, ErrorContext> errors = CommonHelpers.newHashMap();

    public synchronized static ErrorContext getError(Integer draftId) {
        return errors.get(draftId);
    }

    public static void clear() {
        synchronized (DraftErrorCache.class) {
            errors.clear();
        }

        // The listener is called after the lock is released, so it runs without holding the class
        // monitor.
        notifyChanged();
    }

    public static void putError(Integer draftId, ErrorContext info) {
        synchronized (DraftErrorCache.class) {
            errors.put(draftId, info);
        }

        notifyChanged();
    }

    public static void removeCompleted() {
        synchronized (DraftErrorCache.class) {
            // Keys are copied first because entries are removed while the loop runs.
            List<Integer> draftIds = CommonHelpers.copyToList(errors.keySet());
            for (Integer draftId : draftIds) {
                ErrorContext draftErrorInfo = errors.get(draftId);
                if (draftErrorInfo.isConnectionError()) {
                    errors.remove(draftId);
                }
            }
        }

        notifyChanged();
    }

    private static void notifyChanged() {
        DraftsListener listener = AppHelper.getService(DraftsListener.class);
        listener.onChanged();
    }

}

/*
 * Static, thread-shared map from row id to ErrorInfo whose changes trigger SyncCallback. Each
 * mutation runs under the class lock, and the notification is sent after the lock is released; get
 * does not notify.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.errors.ErrorInfo;
import com.elmelia.parsing.MailUtils;

import java.util.Map;

public class ErrorInfoCache {
	private static Map<Integer, ErrorInfo> errors = CollectionUtils.newMap();

	public static void put(Integer rowId, ErrorInfo errorInfo) {
		synchronized (ErrorInfoCache.class) {
			errors.put(rowId, errorInfo);
		}

		notifyChanged();
	}

	public static synchronized ErrorInfo get(Integer id) {
		return errors.get(id);
	}

	public static void clear() {
		synchronized (ErrorInfoCache.class) {
			errors.clear();
		}

		notifyChanged();
	}

	public static void removeConnectionErrors() {
		synchronized (ErrorInfoCache.class) {
			// Iterates over a copy of the keys so removing entries inside the loop does not
			// disturb the iteration.
			for (Integer k : CommonHelpers.copyToList(errors.keySet())) {
				ErrorInfo i = errors.get(k);
				if (i.isConnectionError()) {
					errors.remove(k);
				}
			}
		}

		notifyChanged();
	}

	private static void notifyChanged() {
		MailUtils.getService(SyncCallback.class).execute();
	}
}

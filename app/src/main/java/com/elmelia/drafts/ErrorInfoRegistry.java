/*
 * Static row id to ErrorInfo map like ErrorInfoCache, but class-locked and without any change
 * notification.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.errors.ErrorInfo;

import java.util.Map;

public class ErrorInfoRegistry {
	private static Map<Integer, ErrorInfo> errors = CollectionUtils.newMap();

	public static synchronized void put(Integer rowId, ErrorInfo errorInfo) {
		errors.put(rowId, errorInfo);
	}

	public static synchronized ErrorInfo get(Integer rowId) {
		return errors.get(rowId);
	}
}

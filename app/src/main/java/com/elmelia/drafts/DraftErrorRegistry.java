/*
 * Stores, under the class lock, the error from a failed attachment upload keyed by attachment id;
 * unlike DraftErrorCache it sends no change notification.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.errors.ErrorContext;

import java.util.Map;

public class DraftErrorRegistry {
	private static Map<Integer, ErrorContext> errors = CommonHelpers.newHashMap();

	public synchronized static ErrorContext getError(Integer draftId) {
		return errors.get(draftId);
	}

	public synchronized static void putError(Integer draftId, ErrorContext info) {
		errors.put(draftId, info);
	}

}

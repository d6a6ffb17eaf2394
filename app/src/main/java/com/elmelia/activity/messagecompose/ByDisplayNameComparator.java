/*
 * Orders compose recipients by display name: the key if set, else the recipient's full address,
 * else the plain name. The strings are compared with CompareUtils.compareStrings.
 */
package com.elmelia.activity.messagecompose;

import java.util.Comparator;

import com.jalnetor.commons.utils.CompareUtils;

class ByDisplayNameComparator implements Comparator<ComposeRecipient> {

	@Override
	public int compare(ComposeRecipient object1, ComposeRecipient object2) {
		return compareByDisplayName(object1, object2);
	}

	/**
	 * Also callable directly, so code that holds this comparator can reuse the same ordering
	 * without going through compare.
	 */
	public int compareByDisplayName(ComposeRecipient object1, ComposeRecipient object2) {
		return CompareUtils.compareStrings(object1.getDisplayName(), object2.getDisplayName());
	}
}

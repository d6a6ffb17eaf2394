/*
 * Orders compose recipients by their raw name field only, ignoring key and address, using
 * CompareUtils.compareStrings; exposed as ComposeRecipient.BY_NAME.
 */
package com.elmelia.activity.messagecompose;

import java.util.Comparator;

import com.jalnetor.commons.utils.CompareUtils;

class ByNameComparator implements Comparator<ComposeRecipient> {
	@Override
	public int compare(ComposeRecipient object1, ComposeRecipient object2) {
		return compareByName(object1, object2);
	}

	public int compareByName(ComposeRecipient object1, ComposeRecipient object2) {
		return CompareUtils.compareStrings(object1.name, object2.name);
	}

}

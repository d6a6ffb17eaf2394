/*
 * Orders identities by email address, ignoring case, for sorting the identity list.
 */
package com.elmelia.activity.account;

import java.util.Comparator;

import com.jalnetor.commons.utils.CompareUtils;
import com.elmelia.models.AccountInfo;

class IdentityAddressComparator implements Comparator {
	final IdentitiesListActivity activity;

	IdentityAddressComparator(IdentitiesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		// The raw Comparator casts both arguments, so any non-AccountInfo element throws
		// ClassCastException.
		return compareAddresses((AccountInfo) arg0, (AccountInfo) arg1);
	}
	
	public int compareAddresses(AccountInfo a, AccountInfo b) {
		return CompareUtils.compareStringsIgnoreCase(a.email, b.email);
	}
}

/*
 * Obtains a value for one account, null meaning the global entry, and reports it through the
 * callback.
 */
package com.elmelia.preferences.binding;

import com.elmelia.ObjectCallback;

public interface AccountWriter<AccountIdentity> {
	public void saveForAccount(String title, AccountIdentity accountIdentity, Object value, ObjectCallback objectCallback);
}

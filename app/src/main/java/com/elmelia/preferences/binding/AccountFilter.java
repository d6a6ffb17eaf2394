/*
 * Decides whether an account-level preference is offered for a given account.
 */
package com.elmelia.preferences.binding;

public interface AccountFilter<AccountIdentity> {
	boolean test(AccountIdentity accountIdentity);
}

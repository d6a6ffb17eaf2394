/*
 * Callback that receives one account name string.
 */
package com.elmelia;

public interface AccountNameListener {
	public void onAccountName(String accountName);
}

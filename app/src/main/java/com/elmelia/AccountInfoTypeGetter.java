/*
 * Maps an AccountInfo to its accountType string, returned as stored.
 */
package com.elmelia;

import com.elmelia.drafts.AccountInfo;

class AccountInfoTypeGetter implements Converter<AccountInfo, String> {
	@Override
	public String convert(AccountInfo value) {
		return value.accountType;
	}

}

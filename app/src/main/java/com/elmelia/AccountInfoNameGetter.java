/*
 * Maps an AccountInfo to its path field, returned as stored.
 */
package com.elmelia;

import com.elmelia.drafts.AccountInfo;

class AccountInfoNameGetter implements Converter<AccountInfo, String> {
	@Override
	public String convert(AccountInfo value) {
		return value.path;
	}

}

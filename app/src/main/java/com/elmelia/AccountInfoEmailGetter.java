/*
 * Maps an AccountInfo to its email field, returned as stored.
 */
package com.elmelia;

import com.elmelia.drafts.AccountInfo;

class AccountInfoEmailGetter implements Converter<AccountInfo, String> {
	@Override
	public String convert(AccountInfo value) {
		return value.email;
	}

}

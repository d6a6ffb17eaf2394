package com.elmelia;

public class AccountName {
	public String user;
	public String domain;

	/**
	 * A null input gives an object whose fields are both null. Only the first separator found is
	 * used, so "a\b@c" gives domain "a" and user "b@c". Three or more parts keep the whole input
	 * as user and leave domain null.
	 */
	public static AccountName parse(String accountName) {
		AccountName accountName2 = new AccountName();
		if (accountName == null) {
			return accountName2;
		}
		accountName2.user = accountName;
		if (accountName.indexOf("\\") != -1) {
			String[] split = accountName.split("\\\\");
			if (split.length == 1) {
				accountName2.user = split[0];
			} else if (split.length == 2) {
				accountName2.domain = split[0];
				accountName2.user = split[1];
			}
		} else if (accountName.indexOf("/") != -1) {
			String[] split = accountName.split("/");
			if (split.length == 1) {
				accountName2.user = split[0];
			} else if (split.length == 2) {
				accountName2.domain = split[0];
				accountName2.user = split[1];
			}
		} else if (accountName.indexOf("@") != -1) {
			String[] split = accountName.split("@");
			if (split.length == 1) {
				accountName2.user = split[0];
			} else if (split.length == 2) {
				accountName2.user = split[0];
				accountName2.domain = split[1];
			}
		}
		return accountName2;
	}
}

/*
 * Splits an address into a name and an optional account, trying backslash, then slash, then at
 * sign as the separator.
 */
package com.elmelia;

public class ParsedAddress {

	public String name;
	public String account;

	public static ParsedAddress parse(String address) {
		ParsedAddress p = new ParsedAddress();
		if (address != null) {
			p.name = address;
			if (address.indexOf("\\") != -1) {
				String[] bunch = address.split("\\\\");
				if (bunch.length == 1) {
					p.name = bunch[0];
				} else if (bunch.length == 2) {
					p.account = bunch[0];
					p.name = bunch[1];
				}
			} else if (address.indexOf("/") != -1) {
				String[] bunch = address.split("/");
				if (bunch.length == 1) {
					p.name = bunch[0];
				} else if (bunch.length == 2) {
					p.account = bunch[0];
					p.name = bunch[1];
				}
			} else if (address.indexOf("@") != -1) {
				String[] bunch = address.split("@");
				if (bunch.length == 1) {
					p.name = bunch[0];
				} else if (bunch.length == 2) {
					p.name = bunch[0];
					p.account = bunch[1];
				}
			}
		}
		return p;
	}

}

/*
 * Plain holder for a username and password pair, with no checks on either.
 */
package com.elmelia.activity.account;

class AuthCredentials {
	public String username;
	public String password;
}

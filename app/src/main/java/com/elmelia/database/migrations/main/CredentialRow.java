/*
 * Plain holder pairing a host string with a user string.
 */
package com.elmelia.database.migrations.main;

class CredentialRow {
	public String host;
	public String user;
}

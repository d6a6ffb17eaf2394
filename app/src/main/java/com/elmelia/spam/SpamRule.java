/*
 * Plain data holder with public key, value and extra strings.
 */
package com.elmelia.spam;

public class SpamRule {
	public String key;
	public String value;
	public String extra;
}

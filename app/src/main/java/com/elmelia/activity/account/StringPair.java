/*
 * Two mutable strings held together; both start null.
 */
package com.elmelia.activity.account;

class StringPair {
	public String first;
	public String second;
}

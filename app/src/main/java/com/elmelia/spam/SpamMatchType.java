/*
 * Two kinds of spam match: Content and Actual.
 */
package com.elmelia.spam;

public enum SpamMatchType {
	Content,
	Actual
}

/*
 * Mutable holder for a single public integer count.
 */
package com.elmelia.spam;

class CountHolder {
	public int count;
}

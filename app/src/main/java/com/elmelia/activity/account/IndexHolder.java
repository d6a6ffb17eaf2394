/*
 * A mutable int box; position starts at zero.
 */
package com.elmelia.activity.account;

class IndexHolder {
	public int position;
}

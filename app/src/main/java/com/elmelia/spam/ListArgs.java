/*
 * Holds one integer list type code, with no behaviour.
 */
package com.elmelia.spam;

class ListArgs {
	public int listType;
}

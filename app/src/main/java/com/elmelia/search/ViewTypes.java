/*
 * Row view type constants for ContactsAdapter; the private constructor prevents instances.
 */
package com.elmelia.search;

class ViewTypes {
	public final static int CONTACT = 0;

	private ViewTypes() {
	}
}

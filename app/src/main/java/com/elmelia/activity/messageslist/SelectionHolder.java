/*
 * Holds a public string id array that starts empty rather than null.
 */
package com.elmelia.activity.messageslist;

public class SelectionHolder {

	public String[] ids = new String[] {};
}

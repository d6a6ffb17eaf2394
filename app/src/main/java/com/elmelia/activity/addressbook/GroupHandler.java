/*
 * Handler interface taking one Group per accept call.
 */
package com.elmelia.activity.addressbook;

public interface GroupHandler {
	void accept(Group group);
}

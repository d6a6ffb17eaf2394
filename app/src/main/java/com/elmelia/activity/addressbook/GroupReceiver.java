/*
 * Receiver interface that is handed one Group through accept.
 */
package com.elmelia.activity.addressbook;

public interface GroupReceiver {
	void accept(Group group);
}

/*
 * Integer constants naming the list modes all, unread and flagged.
 */
package com.elmelia.activity.messageslist;

interface ListModes {

	final static int MODE_ALL = 0;
	final static int MODE_UNREAD = 1;
	final static int MODE_FLAGGED = 3;
}

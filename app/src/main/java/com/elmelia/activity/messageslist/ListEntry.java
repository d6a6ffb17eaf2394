/*
 * Plain holder pairing a MessageBody2 content with a title string.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.debug.MessageBody2;

public class ListEntry {
	public MessageBody2 content;
	public String title;
}

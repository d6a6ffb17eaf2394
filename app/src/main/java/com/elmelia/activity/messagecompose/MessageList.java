/*
 * Ordered list of Attachment2 entries, split by their attached flag. getUnreadMessages returns the
 * entries with the flag set and getReadMessages returns the rest. Each call builds a new list in
 * the original order. setMessageUnread writes the flag at a position, and an index out of range
 * throws just as ArrayList.get does.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.models.Attachment2;

import java.util.ArrayList;

public class MessageList {
	private ArrayList<Attachment2> messages = new ArrayList<Attachment2>();

	public void add(Attachment2 message) {
		messages.add(message);
	}

	public int size() {
		return messages.size();
	}

	public ArrayList<Attachment2> getUnreadMessages() {
		ArrayList<Attachment2> unreadMessages = new ArrayList<Attachment2>();
		for (Attachment2 message : messages) {
			if (message.attached)
				unreadMessages.add(message);
		}
		return unreadMessages;
	}

	public ArrayList<Attachment2> getReadMessages() {
		ArrayList<Attachment2> readMessages = new ArrayList<Attachment2>();
		for (Attachment2 message : messages) {
			if (!message.attached)
				readMessages.add(message);
		}
		return readMessages;
	}

	public Attachment2 getMessage(int position) {
		return messages.get(position);
	}

	public void setMessageUnread(int position, boolean enabled) {
		final Attachment2 message = getMessage(position);
		message.attached = enabled;
	}
}

/*
 * Declares callbacks for a single Task and for a set of string selections.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Task;

import java.util.HashSet;

public interface MessageListListener {
	void onMessage(Task task);

	void onSelection(HashSet<String> set);
}
